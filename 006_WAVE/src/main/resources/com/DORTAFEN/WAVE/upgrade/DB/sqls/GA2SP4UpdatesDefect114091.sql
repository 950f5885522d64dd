# Update DB to version 1.2.0.26.1 - GA2SP4 Defect 114091
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.26.1' WHERE `Parameter_Name`='WAVEDB_Version';
