# Update DB to version 1.2.0.0 - GA2
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.0' WHERE `Parameter_Name`='WAVEDB_Version';
