# Update DB to version 1.2.0.32 - GA2SP5 Dynamic Memory
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.32' WHERE `Parameter_Name`='WAVEDB_Version';
