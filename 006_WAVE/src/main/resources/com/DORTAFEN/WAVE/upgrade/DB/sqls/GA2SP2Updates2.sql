# Update DB to version 1.2.0.4 - GA2SP2 After Freeze Adds
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.4' WHERE `Parameter_Name`='WAVEDB_Version';
