# Update DB to version 1.2.0.39 - GA2SP6 - VM64
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.39' WHERE `Parameter_Name`='WAVEDB_Version';
