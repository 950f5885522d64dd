# Update DB to version 1.2.0.27 - GA2SP5 Defect 87628
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.27' WHERE `Parameter_Name`='WAVEDB_Version';
