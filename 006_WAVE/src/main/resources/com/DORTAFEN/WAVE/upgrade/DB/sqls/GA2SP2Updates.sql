# Update DB to version 1.2.0.2 - GA2 post service pack 2
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.2' WHERE `Parameter_Name`='WAVEDB_Version';
