# Update DB to version 1.2.0.10 - GA2SP3 SSH Keys
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.10' WHERE `Parameter_Name`='WAVEDB_Version';
