# Update DB to version 1.2.0.34 - GA2SP5.1 sm logon by
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.34' WHERE `Parameter_Name`='WAVEDB_Version';
