# Update DB to version 1.1.0.2 - SP3
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.1.0.2' WHERE `Parameter_Name`='WAVEDB_Version';
