# Update DB to version 1.2.0.25 - GA2SP4 Defect 79599
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.25' WHERE `Parameter_Name`='WAVEDB_Version';
