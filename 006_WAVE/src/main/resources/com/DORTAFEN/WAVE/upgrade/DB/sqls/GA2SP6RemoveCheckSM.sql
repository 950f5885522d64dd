# Update DB to version 1.2.0.42 - GA2SP6 - No check sm
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.42' WHERE `Parameter_Name`='WAVEDB_Version';
