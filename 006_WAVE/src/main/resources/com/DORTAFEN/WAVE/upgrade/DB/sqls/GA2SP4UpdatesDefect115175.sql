# Update DB to version 1.2.0.24 - GA2SP4 Defect 115175
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.24' WHERE `Parameter_Name`='WAVEDB_Version';
