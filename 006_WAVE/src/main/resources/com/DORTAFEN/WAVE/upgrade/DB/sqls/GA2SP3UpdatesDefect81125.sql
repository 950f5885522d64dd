# Update DB to version 1.2.0.11 - GA2SP3 Defect 81125
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.11' WHERE `Parameter_Name`='WAVEDB_Version';
