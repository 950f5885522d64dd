# Update DB to version 1.2.0.17 - GA2SP4 Defect 68175
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.17' WHERE `Parameter_Name`='WAVEDB_Version';
