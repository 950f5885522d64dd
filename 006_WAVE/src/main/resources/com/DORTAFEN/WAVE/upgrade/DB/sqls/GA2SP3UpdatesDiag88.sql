# Update DB to version 1.2.0.13 - GA2SP3 Diag88
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.13' WHERE `Parameter_Name`='WAVEDB_Version';
