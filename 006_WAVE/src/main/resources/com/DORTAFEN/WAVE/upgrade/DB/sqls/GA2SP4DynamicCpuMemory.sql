# Update DB to version 1.2.0.22 - GA2SP4 Dynamic CPU/Memory
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.22' WHERE `Parameter_Name`='WAVEDB_Version';
