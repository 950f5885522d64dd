# Update DB to version 1.2.0.5 - GA2SP3 Defect 96633
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.5' WHERE `Parameter_Name`='WAVEDB_Version';
