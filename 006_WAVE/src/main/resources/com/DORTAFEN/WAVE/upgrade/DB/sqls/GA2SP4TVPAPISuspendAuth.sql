# Update DB to version 1.2.0.14 - GA2SP4 TVP API Suspend Auth
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.14' WHERE `Parameter_Name`='WAVEDB_Version';
