# Update DB to version 1.2.0.26.3 - GA2SP5 enh wavesrv connection startup
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.26.3' WHERE `Parameter_Name`='WAVEDB_Version';
