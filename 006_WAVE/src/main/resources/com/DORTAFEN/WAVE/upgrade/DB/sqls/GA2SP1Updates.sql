# Update DB to version 1.2.0.1 - GA2SP1
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.1' WHERE `Parameter_Name`='WAVEDB_Version';
