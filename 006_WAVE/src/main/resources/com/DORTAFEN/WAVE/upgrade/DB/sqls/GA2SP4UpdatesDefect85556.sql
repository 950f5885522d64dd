# Update DB to version 1.2.0.19 - GA2SP4 Defect 85556
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.19' WHERE `Parameter_Name`='WAVEDB_Version';
