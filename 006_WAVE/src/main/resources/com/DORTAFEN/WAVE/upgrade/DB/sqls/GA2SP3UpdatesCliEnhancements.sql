# Update DB to version 1.2.0.8 - GA2SP3 CLI enhancements
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.8' WHERE `Parameter_Name`='WAVEDB_Version';
