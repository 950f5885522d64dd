# Update DB to version 1.2.0.13.2 - GA2SP3 Defect 110969
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.13.2' WHERE `Parameter_Name`='WAVEDB_Version';
