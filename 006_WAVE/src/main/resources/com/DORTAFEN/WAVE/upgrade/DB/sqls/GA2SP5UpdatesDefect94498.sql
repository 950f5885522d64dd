# Update DB to version 1.2.0.33 - GA2SP5 Defect 94498
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.33' WHERE `Parameter_Name`='WAVEDB_Version';
