# Update DB to version 1.2.0.31 - GA2SP5 Defect 119958
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.31' WHERE `Parameter_Name`='WAVEDB_Version';
