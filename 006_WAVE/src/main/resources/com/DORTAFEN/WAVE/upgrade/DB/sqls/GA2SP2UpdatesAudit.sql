# Update DB to version 1.2.0.3 - GA2SP2 Audit
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.3' WHERE `Parameter_Name`='WAVEDB_Version';
