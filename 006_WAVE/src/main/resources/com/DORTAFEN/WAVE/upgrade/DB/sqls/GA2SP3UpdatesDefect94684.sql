# Update DB to version 1.2.0.12 - GA2SP3 Defect 94684
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.12' WHERE `Parameter_Name`='WAVEDB_Version';
