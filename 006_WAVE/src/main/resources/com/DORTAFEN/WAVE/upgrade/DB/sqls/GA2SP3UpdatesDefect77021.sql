# Update DB to version 1.2.0.9 - GA2SP3 Defect 77021
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.9' WHERE `Parameter_Name`='WAVEDB_Version';
