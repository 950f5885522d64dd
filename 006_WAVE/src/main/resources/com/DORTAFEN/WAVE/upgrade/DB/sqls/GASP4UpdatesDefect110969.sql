# Update DB to version 1.2.0.16 - GA2SP4 Defect 110969
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.16' WHERE `Parameter_Name`='WAVEDB_Version';
