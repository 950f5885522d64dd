# Update DB to version 1.2.0.38.1 - remove orphand ded links
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.38.1' WHERE `Parameter_Name`='WAVEDB_Version';
