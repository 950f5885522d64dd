# Update DB to version 1.1.0.8 - SP9
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.1.0.8' WHERE `Parameter_Name`='WAVEDB_Version';
