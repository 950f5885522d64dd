# Update DB to version 1.2.0.15 - GA2SP4 Defect 99609
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.15' WHERE `Parameter_Name`='WAVEDB_Version';
