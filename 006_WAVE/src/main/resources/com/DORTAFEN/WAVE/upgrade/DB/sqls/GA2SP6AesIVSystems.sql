# Update DB to version 1.2.0.44.1 - GA2SP6 - AES Initialization vector - systems
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.44.1' WHERE `Parameter_Name`='WAVEDB_Version';
