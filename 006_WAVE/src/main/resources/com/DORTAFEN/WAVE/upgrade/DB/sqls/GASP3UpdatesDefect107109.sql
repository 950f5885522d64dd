# Update DB to version 1.2.0.13.1 - GA2SP3 Defect 107109
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.13.1' WHERE `Parameter_Name`='WAVEDB_Version';
