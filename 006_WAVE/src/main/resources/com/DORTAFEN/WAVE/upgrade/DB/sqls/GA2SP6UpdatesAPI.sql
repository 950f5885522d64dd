# Update DB to version 1.2.0.43 - GA2SP6 - Update API calls
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.43' WHERE `Parameter_Name`='WAVEDB_Version';
