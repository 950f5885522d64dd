# Update DB to version 1.2.0.38 - remove restrictive mysql grants
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.38' WHERE `Parameter_Name`='WAVEDB_Version';
