# Update DB to version 1.1.0.6 - SP7
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.1.0.6' WHERE `Parameter_Name`='WAVEDB_Version';
