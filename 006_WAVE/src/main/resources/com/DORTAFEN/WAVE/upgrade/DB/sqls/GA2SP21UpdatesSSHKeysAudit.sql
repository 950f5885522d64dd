# Update DB to version 1.2.0.4.2 - GA2SP2.1 Audit Key
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.4.2' WHERE `Parameter_Name`='WAVEDB_Version';
