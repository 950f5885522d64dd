# Update DB to version 1.2.0.38.2 - revokes for PSIRT
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.38.2' WHERE `Parameter_Name`='WAVEDB_Version';
