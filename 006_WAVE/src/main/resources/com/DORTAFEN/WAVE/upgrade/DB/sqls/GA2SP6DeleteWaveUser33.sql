# Update DB to version 1.2.0.40.33 - GA2SP6 - delete WAVE user (step 33 of 35)
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.40.33' WHERE `Parameter_Name`='WAVEDB_Version';
