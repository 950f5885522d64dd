# Update DB to version 1.2.0.28 - GA2SP5 Defect 102199
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.28' WHERE `Parameter_Name`='WAVEDB_Version';
