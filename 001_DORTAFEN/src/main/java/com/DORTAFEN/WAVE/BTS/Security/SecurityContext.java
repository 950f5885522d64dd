package com.DORTAFEN.WAVE.BTS.Security;

import com.DORTAFEN.WAVE.BTS.utils.AesKeyListener;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGeneral;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVESecurity;
import com.DORTAFEN.WAVE.DB.SQL.PrimaryKeyDataHolder;
import com.DORTAFEN.WAVE.DB.SQL.connectionToSQL;
import com.DORTAFEN.WAVE.Exceptions.WAVECommonException;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.SecureString;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The security context of the WAVE programs: the database accounts, the AES keys of the encrypted
 * knowledgebase values and of the backups, and the SSH keys the BTS connects with.
 * <ul>
 * <li>The database accounts come from a properties file, {@value #DEFAULT_DB_SETTINGS_FILE} unless
 * the system property {@value #DB_SETTINGS_FILE_PROPERTY} names another one. Its keys are
 * db.internal.user / db.internal.password, the internal account the programs work with, and
 * db.user / db.password, the default account: it is used once to grant the internal account and is
 * also the Linux user of the WAVE server.</li>
 * <li>The AES keys are rows of WAVE_Parameter_Table, 128 bits each, written as hex: PARAM_CLIENT_AES
 * encrypts the values in the database (SecureStringDB: AES/CBC, hex text plus the Base64 IV; the older
 * "cl" form is the hex text alone, under an all-zero IV), PARAM_WAVE_AES encrypts the backups and is
 * kept when the client key is regenerated, PARAM_CHECK_AES is the SHA-256 of both keys,
 * PARAM_AES_CDATE and PARAM_AES_CREATED_BY tell when and by whom the keys were written.</li>
 * <li>The SSH keys are rows too: the managed guests' pair SECURITY_WAVEUSER_PRVKEY (encrypted) and
 * SECURITY_WAVEUSER_PUBKEY, and the BTS Linux server's RSA and DSA private keys (encrypted) with
 * both their public keys in one row.</li>
 * </ul>
 */
public class SecurityContext
{
    public static final String DB_SETTINGS_FILE_PROPERTY = "wave.db.properties";
    public static final String DEFAULT_DB_SETTINGS_FILE = "/usr/wave/install/db.properties";

    private static final String DB_INTERNAL_USER = "db.internal.user";
    private static final String DB_INTERNAL_PASSWORD = "db.internal.password";
    private static final String DB_USER = "db.user";
    private static final String DB_PASSWORD = "db.password";
    /**
     * The WAVE server command list (AuthorizedLnxCmdMap) accepts an internal password of 16 characters.
     */
    private static final int DB_PASSWORD_LENGTH = 16;
    private static final String DB_PASSWORD_CHARS = new String(WAVEstr.ALPHA_NUMERIC_NO_SPACE);

    private static final int AES_KEY_LENGTH = 128;
    private static final String AES_BACKUP_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /** The "cl" form has no IV of its own: it is the SecureString form under an all-zero IV. */
    private static final String CL_IV_BASE64 = Base64.getEncoder().encodeToString(new byte[SecureString.IV_LENGTH]);

    private static final int RSA_KEY_SIZE = 2048;
    private static final int DSA_KEY_SIZE = 1024;
    private static final String MANAGED_GUEST_KEY_COMMENT = "waveuser";

    private static final Properties dbSettings = loadDBSettings();
    private static final ReentrantReadWriteLock aesSyncLock = new ReentrantReadWriteLock();
    /** Clear text of the SSH key rows, by parameter name. */
    private static final HashMap<String, String> sshKeyCache = new HashMap<String, String>();
    private static volatile SecurityContext me;

    private volatile SecretKey clientKey;
    private volatile SecretKey waveKey;
    /** By identity: a SecureStringDB's hash code changes when it is encrypted again. */
    private final Set<AesKeyListener> aesKeyListeners = Collections.newSetFromMap(new IdentityHashMap<AesKeyListener, Boolean>());

    private SecurityContext()
    {
    }

    public static SecurityContext getInstance()
    {
        if (me == null) {
            synchronized (SecurityContext.class) {
                if (me == null) {
                    me = new SecurityContext();
                }
            }
        }
        return me;
    }

    // ///////////////////////////////////////////////// Database accounts

    private static String getDBSettingsFileName()
    {
        return System.getProperty(DB_SETTINGS_FILE_PROPERTY, DEFAULT_DB_SETTINGS_FILE);
    }

    private static Properties loadDBSettings()
    {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(getDBSettingsFileName())) {
            settings.load(in);
        } catch (IOException e) {
            WAVEDebug.debugMsg(SecurityContext.class.getName(), "Cannot read the database settings file " + getDBSettingsFileName() + ": " + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
        }
        return settings;
    }

    /** The internal database user the programs work with. */
    public static String getUserDBInternal()
    {
        return dbSettings.getProperty(DB_INTERNAL_USER, "");
    }

    /** The password of the internal database user. */
    public static String getPassWAVEDB()
    {
        return dbSettings.getProperty(DB_INTERNAL_PASSWORD, "");
    }

    /** The default database user, which is also the Linux user of the WAVE server. */
    public static String getUserDB()
    {
        return dbSettings.getProperty(DB_USER, "");
    }

    /** The password of the default database user. */
    public static String getPasswordDB()
    {
        return dbSettings.getProperty(DB_PASSWORD, "");
    }

    /** The password of the default database user. */
    public static String getPassDB()
    {
        return getPasswordDB();
    }

    /**
     * Gives the internal database user a new random password and saves it in the settings file.
     *
     * @return "" when done, else the reason
     */
    public static synchronized String changePassWaveDB()
    {
        SecureRandom random = new SecureRandom();
        StringBuilder newPass = new StringBuilder(DB_PASSWORD_LENGTH);
        for (int i = 0; i < DB_PASSWORD_LENGTH; i++) {
            newPass.append(DB_PASSWORD_CHARS.charAt(random.nextInt(DB_PASSWORD_CHARS.length())));
        }

        if (!ConnectionToSQLGeneral.getInstance().updateDBUserPass(newPass.toString(), getPassWAVEDB())) {
            return "Failed to change the password of database user " + getUserDBInternal();
        }
        dbSettings.setProperty(DB_INTERNAL_PASSWORD, newPass.toString());
        try (OutputStream out = new FileOutputStream(getDBSettingsFileName())) {
            dbSettings.store(out, null);
        } catch (IOException e) {
            WAVEDebug.debugMsg(e);
            return "The database password was changed but could not be saved in " + getDBSettingsFileName() + ": " + e.getMessage();
        }
        return "";
    }

    // ///////////////////////////////////////////////// AES keys

    /** True once the AES keys are loaded. */
    public static boolean isSecurityContextInitialized()
    {
        return me != null && me.clientKey != null;
    }

    /** The lock SecureStringDB reads under; the client key is replaced under its write lock. */
    public static ReentrantReadWriteLock getAesSyncLock()
    {
        return aesSyncLock;
    }

    /**
     * Loads the AES keys from the parameter table. A missing or invalid client key, WAVE key or check
     * value is generated anew (a valid WAVE key is kept) and stored.
     *
     * @return true when keys are loaded
     */
    public synchronized boolean checkKeys()
    {
        String[] storedValues = new String[3];
        String[] parmNames = {WAVEParametersManager.PARM_CLIENT_AES_KEY, WAVEParametersManager.PARM_WAVE_AES_KEY, WAVEParametersManager.PARM_CHECK_AES_KEY};
        for (int i = 0; i < parmNames.length; i++) {
            UnifiedExternalReturnObject<String> parm = ConnectionToSQLGeneral.getInstance().getWAVEparameter(parmNames[i]);
            if (parm.getRC() >= 8) {
                WAVEDebug.debugMsg(getClass().getName(), "Cannot read " + parmNames[i], WAVEDebug.DEBUG_LVL_ERROR);
                return false;
            }
            storedValues[i] = parm.getReturnData();
        }

        SecretKey storedClientKey = parseKey(storedValues[0]);
        SecretKey storedWaveKey = parseKey(storedValues[1]);
        if (storedClientKey != null && storedWaveKey != null && getCheckValue(storedClientKey, storedWaveKey).equals(storedValues[2])) {
            setKeys(storedClientKey, storedWaveKey);
            return true;
        }

        WAVEDebug.debugMsg(getClass().getName(), "The encryption keys are missing or invalid, generating new keys", WAVEDebug.DEBUG_LVL_ERROR);
        SecretKey newClientKey = generateAESKey();
        SecretKey newWaveKey = storedWaveKey != null ? storedWaveKey : generateAESKey();
        for (String parmName : new String[] {WAVEParametersManager.PARM_CLIENT_AES_KEY, WAVEParametersManager.PARM_WAVE_AES_KEY,
                WAVEParametersManager.PARM_CHECK_AES_KEY, WAVEParametersManager.PARM_AES_CDATE_KEY, WAVEParametersManager.PARM_AES_CREATED_BY}) {
            if (ConnectionToSQLGeneral.getInstance().getWAVEparameter(parmName).getReturnData() == null) {
                ConnectionToSQLGeneral.getInstance().updateWAVEparameters(parmName, "", true);
            }
        }
        String error = updateInTransaction(null, newClientKey, newWaveKey, false, null);
        if (error != null) {
            WAVEDebug.debugMsg(getClass().getName(), "Failed to store new encryption keys: " + error, WAVEDebug.DEBUG_LVL_ERROR);
            return false;
        }
        setKeys(newClientKey, newWaveKey);
        return true;
    }

    /** The key of the encrypted values in the database (loaded by checkKeys when not yet loaded). */
    public SecretKey getClientKey()
    {
        if (clientKey == null) {
            checkKeys();
        }
        return clientKey;
    }

    private SecretKey getWaveKey()
    {
        if (waveKey == null) {
            checkKeys();
        }
        return waveKey;
    }

    /** Encrypts a value in the "cl" form: hex text, no IV. */
    public String waveClEncrypt2HEX(String clearText)
    {
        return new SecureString(clearText.getBytes(), getClientKey(), CL_IV_BASE64).getEncryptedString();
    }

    /** Decrypts a value in the "cl" form; "" when it is not one. */
    public String waveClDecryptFromHEX(String encryptedHex)
    {
        if (encryptedHex == null || encryptedHex.isEmpty()) {
            return "";
        }
        try {
            return new SecureString(encryptedHex, getClientKey(), CL_IV_BASE64).revealClearText();
        } catch (IllegalArgumentException e) {
            WAVEDebug.debugMsg(getClass().getName(), "Value is not in the encrypted hex form", WAVEDebug.DEBUG_LVL_ERROR);
            return "";
        }
    }

    /**
     * Generates a new client key, encrypts every encrypted value of the database under it and stores
     * it, in one transaction; then hands it to the registered listeners.
     */
    public synchronized UnifiedExternalReturnObject<String> waveAESRegenerateKeys()
    {
        UnifiedExternalReturnObject<String> rc = new UnifiedExternalReturnObject<String>();
        String error;
        if (!checkKeys()) {
            error = "Cannot load the encryption keys";
        } else {
            SecretKey newClientKey = generateAESKey();
            error = updateInTransaction(clientKey, newClientKey, waveKey, false, null);
            if (error == null) {
                setKeys(newClientKey, waveKey);
            }
        }
        return endRC(rc, error);
    }

    /**
     * Encrypts again every value still in the "cl" form in the SecureStringDB form (with its own IV),
     * and runs versionUpdateSql, in one transaction.
     */
    public synchronized UnifiedExternalReturnObject<String> waveAESRegenerateEncryptionUsingIV(String versionUpdateSql)
    {
        UnifiedExternalReturnObject<String> rc = new UnifiedExternalReturnObject<String>();
        String error;
        if (!checkKeys()) {
            error = "Cannot load the encryption keys";
        } else {
            error = updateInTransaction(clientKey, null, null, true, versionUpdateSql);
        }
        return endRC(rc, error);
    }

    public void registerAesKeyListener(AesKeyListener listener)
    {
        synchronized (aesKeyListeners) {
            aesKeyListeners.add(listener);
        }
    }

    public void unRegisterAesKeyListener(AesKeyListener listener)
    {
        synchronized (aesKeyListeners) {
            aesKeyListeners.remove(listener);
        }
    }

    private static UnifiedExternalReturnObject<String> endRC(UnifiedExternalReturnObject<String> rc, String error)
    {
        if (error == null) {
            rc.setReturnCodeNoMessage(0, 0);
            rc.setReturnData("");
        } else {
            rc.setReturnCodeNoMessage(8, 0);
            rc.setReturnData(error);
        }
        return rc;
    }

    private void setKeys(SecretKey newClientKey, SecretKey newWaveKey)
    {
        aesSyncLock.writeLock().lock();
        try {
            SecretKey oldClientKey = clientKey;
            clientKey = newClientKey;
            waveKey = newWaveKey;
            if (oldClientKey != null && !Arrays.equals(oldClientKey.getEncoded(), newClientKey.getEncoded())) {
                List<AesKeyListener> listeners;
                synchronized (aesKeyListeners) {
                    listeners = new ArrayList<AesKeyListener>(aesKeyListeners);
                }
                for (AesKeyListener listener : listeners) {
                    listener.aesKeyRegenerated(newClientKey);
                }
            }
        } finally {
            aesSyncLock.writeLock().unlock();
        }
    }

    private static SecretKey generateAESKey()
    {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(AES_KEY_LENGTH);
            return generator.generateKey();
        } catch (NoSuchAlgorithmException e) {
            // every Java platform has AES
            throw new IllegalStateException(e);
        }
    }

    /** A key stored as hex, or null when the value is not one. */
    private static SecretKey parseKey(String hexKey)
    {
        if (hexKey == null || hexKey.trim().length() != AES_KEY_LENGTH / 4 || !WAVEstr.isHex(hexKey.trim())) {
            return null;
        }
        return new SecretKeySpec(HexFormat.of().parseHex(hexKey.trim()), "AES");
    }

    private static String getCheckValue(SecretKey client, SecretKey wave)
    {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(client.getEncoded());
            digest.update(wave.getEncoded());
            return HexFormat.of().formatHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // every Java platform has SHA-256
            throw new IllegalStateException(e);
        }
    }

    /**
     * In one transaction: when oldKey is given, encrypts the encrypted values again under the new client
     * key (or oldKey itself), only those in the "cl" form when legacyOnly; when newClientKey is given,
     * stores the keys; when extraSql is given, runs it.
     *
     * @return null when committed, else the reason
     */
    private String updateInTransaction(SecretKey oldKey, SecretKey newClientKey, SecretKey newWaveKey, boolean legacyOnly, String extraSql)
    {
        Connection conn = connectionToSQL.getInstance().getAvailableConnectionForTransaction();
        if (conn == null) {
            return "No database connection";
        }
        String error = null;
        try {
            if (oldKey != null) {
                SecretKey encryptionKey = newClientKey != null ? newClientKey : oldKey;
                for (EncryptedColumnProperties column : getEncryptedColumns()) {
                    error = encryptColumnAgain(column, oldKey, encryptionKey, legacyOnly, conn);
                    if (error != null) {
                        break;
                    }
                }
            }
            if (error == null && newClientKey != null) {
                String createdBy = WAVEvariables.getInstance().getCurrWAVEUserName();
                if (createdBy == null) {
                    createdBy = System.getProperty("user.name");
                }
                String cDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                if (!ConnectionToSQLWAVESecurity.getInstance().ProcessNewKeys(HexFormat.of().formatHex(newClientKey.getEncoded()),
                        HexFormat.of().formatHex(newWaveKey.getEncoded()), getCheckValue(newClientKey, newWaveKey), cDate, createdBy, conn)) {
                    error = "Failed to store the encryption keys";
                }
            }
            if (error == null && extraSql != null) {
                try (Statement stmt = conn.createStatement()) {
                    stmt.executeUpdate(extraSql);
                }
            }
            if (error == null) {
                conn.commit();
            } else {
                conn.rollback();
            }
        } catch (SQLException e) {
            WAVEDebug.debugMsg(e);
            error = e.getMessage();
            try {
                conn.rollback();
            } catch (SQLException rollbackException) {
                WAVEDebug.debugMsg(rollbackException);
            }
        } finally {
            try {
                conn.close();
            } catch (SQLException e) {
                WAVEDebug.debugMsg(e);
            }
        }
        return error;
    }

    private static String encryptColumnAgain(EncryptedColumnProperties column, SecretKey oldKey, SecretKey newKey, boolean legacyOnly, Connection conn)
    {
        UnifiedExternalReturnObject<List<PrimaryKeyDataHolder>> cells = column.fetchEncryptedCells(conn);
        if (!cells.isEndedOK()) {
            return "Failed to read " + column.getTableName() + "." + column.getEncryptedColumnName();
        }
        List<PrimaryKeyDataHolder> changedCells = new ArrayList<PrimaryKeyDataHolder>();
        for (PrimaryKeyDataHolder cell : cells.getReturnData()) {
            String newValue = encryptAgain(cell.getCellValue(), oldKey, newKey, legacyOnly);
            if (newValue != null) {
                cell.setCellValue(newValue);
                changedCells.add(cell);
            }
        }
        if (!changedCells.isEmpty()) {
            UnifiedExternalReturnObject<String> updateRc = column.updateEncryptedCells(changedCells, conn);
            if (!updateRc.isEndedOK()) {
                return updateRc.getReturnData() + " (" + column.getTableName() + "." + column.getEncryptedColumnName() + ")";
            }
        }
        return null;
    }

    /**
     * The value decrypted with oldKey and encrypted with newKey in the SecureStringDB form, or null when
     * it stays as it is (not encrypted, or already in that form when legacyOnly).
     */
    private static String encryptAgain(String value, SecretKey oldKey, SecretKey newKey, boolean legacyOnly)
    {
        if (value == null) {
            return null;
        }
        String clearText;
        if (SecureString.validateEncryptedStringAndIV(value)) {
            if (legacyOnly) {
                return null;
            }
            clearText = new SecureString(SecureString.extractEncryptedStringFromEncryptedStringAndIV(value), oldKey,
                    SecureString.extractIVFromEncryptedStringAndIV(value)).revealClearText();
        } else if (value.length() > 0 && value.length() % (SecureString.IV_LENGTH * 2) == 0 && WAVEstr.isHex(value)) {
            clearText = new SecureString(value, oldKey, CL_IV_BASE64).revealClearText();
        } else {
            return null;
        }
        return new SecureString(clearText.toCharArray(), newKey, SecureString.generateNewIVBase64()).getEncryptionStringAndIV();
    }

    /** The encrypted columns and parameters of the database. */
    private static List<EncryptedColumnProperties> getEncryptedColumns()
    {
        List<EncryptedColumnProperties> columns = new ArrayList<EncryptedColumnProperties>();
        columns.add(new EncryptedColumnProperties("WAVE_User_Table", "WAVE_User_Password", Arrays.asList("WAVE_User_Name")));
        columns.add(new EncryptedColumnProperties("WAVE_User_Table", "WAVE_User_Answer", Arrays.asList("WAVE_User_Name")));
        columns.add(new EncryptedColumnProperties("VM_System_Table", "VM_System_MAINT_Pass", Arrays.asList("VM_System_Name")));
        columns.add(new EncryptedColumnProperties("VM_System_Table", "VM_System_Minidisk_Read_Pass", Arrays.asList("VM_System_Name")));
        columns.add(new EncryptedColumnProperties("VM_System_Table", "VM_System_Minidisk_Write_Pass", Arrays.asList("VM_System_Name")));
        columns.add(new EncryptedColumnProperties("VM_System_Table", "VM_System_Minidisk_Multi_Pass", Arrays.asList("VM_System_Name")));
        columns.add(new EncryptedColumnProperties("VM_User_Common_Table", "VM_User_VM_Pass", Arrays.asList("VM_User_ID")));
        columns.add(new EncryptedColumnProperties("Linux_Repository_Table", "Repository_Protocol_Password", Arrays.asList("Repository_ID")));

        EncryptedCellProperties parameters = null;
        for (String parmName : new String[] {"ACTIVE_DIRECTORY_PASSWORD", "PARM_NFS_TABLE",
                WAVEParametersManager.PARM_SECURITY_WAVE_USER_PRV_ENCRYPTED_KEY,
                WAVEParametersManager.PARM_SECURITY_BTS_LINUX_SERVER_PRIVATE_ENCRYPTED_RSA_KEY,
                WAVEParametersManager.PARM_SECURITY_BTS_LINUX_SERVER_PRIVATE_ENCRYPTED_DSA_KEY}) {
            HashMap<String, String> key = new HashMap<String, String>();
            key.put("Parameter_Name", parmName);
            if (parameters == null) {
                parameters = new EncryptedCellProperties("WAVE_Parameter_Table", "Parameter_Value", key);
            } else {
                parameters.addKeyNamesAndValues(key);
            }
        }
        columns.add(parameters);
        return columns;
    }

    // ///////////////////////////////////////////////// Backups

    /**
     * Writes the header lines and then the stream, compressed (gzip) and encrypted with the WAVE key
     * (AES/CBC; the file starts with its IV), to directory + fileName.
     */
    public static void compressAndEncrypt(List<String> header, InputStream is, String directory, String fileName)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IOException
    {
        try (OutputStream out = new FileOutputStream(directory + fileName)) {
            compressAndEncrypt(header, is, out);
        }
    }

    /**
     * The number of bytes compressAndEncrypt would write for the header lines and the stream.
     */
    public static long compressAndCount(List<String> header, InputStream is)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IOException
    {
        final long[] count = {0};
        compressAndEncrypt(header, is, new OutputStream() {
            @Override
            public void write(int b)
            {
                count[0]++;
            }

            @Override
            public void write(byte[] b, int off, int len)
            {
                count[0] += len;
            }
        });
        return count[0];
    }

    private static void compressAndEncrypt(List<String> header, InputStream is, OutputStream out)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IOException
    {
        byte[] iv = new byte[SecureString.IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = getBackupCipher(Cipher.ENCRYPT_MODE, iv);
        out.write(iv);
        try (GZIPOutputStream zip = new GZIPOutputStream(new CipherOutputStream(out, cipher))) {
            if (header != null) {
                for (String line : header) {
                    zip.write((line + "\n").getBytes());
                }
            }
            is.transferTo(zip);
        }
    }

    /**
     * Opens a file written by compressAndEncrypt: the stream reads the header lines and the data in clear.
     */
    public static InputStream getDecryptedAndDecompressedStream(String compressedFileName)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IOException, WAVECommonException
    {
        InputStream in = new FileInputStream(compressedFileName);
        try {
            byte[] iv = in.readNBytes(SecureString.IV_LENGTH);
            if (iv.length != SecureString.IV_LENGTH) {
                throw new WAVECommonException(compressedFileName + " is not an encrypted backup");
            }
            return new GZIPInputStream(new CipherInputStream(in, getBackupCipher(Cipher.DECRYPT_MODE, iv)));
        } catch (Exception e) {
            in.close();
            throw e;
        }
    }

    private static Cipher getBackupCipher(int mode, byte[] iv)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException
    {
        SecretKey key = getInstance().getWaveKey();
        if (key == null) {
            throw new InvalidKeyException("The encryption keys cannot be loaded");
        }
        Cipher cipher = Cipher.getInstance(AES_BACKUP_TRANSFORMATION);
        cipher.init(mode, key, new IvParameterSpec(iv));
        return cipher;
    }

    // ///////////////////////////////////////////////// SSH keys

    /** The managed guests' private key (SECURITY_WAVEUSER_PRVKEY) in clear. */
    public static String getManagedGuestPrivateKeyFromCache()
    {
        return getKeyFromCache(WAVEParametersManager.PARM_SECURITY_WAVE_USER_PRV_ENCRYPTED_KEY);
    }

    /** The BTS Linux server's RSA private key in clear. */
    public static String getBTSLinuxServerPrivateKeyRFromCache()
    {
        return getKeyFromCache(WAVEParametersManager.PARM_SECURITY_BTS_LINUX_SERVER_PRIVATE_ENCRYPTED_RSA_KEY);
    }

    /** The BTS Linux server's DSA private key in clear. */
    public static String getBTSLinuxServerPrivateKeyDFromCache()
    {
        return getKeyFromCache(WAVEParametersManager.PARM_SECURITY_BTS_LINUX_SERVER_PRIVATE_ENCRYPTED_DSA_KEY);
    }

    /** The BTS Linux server's RSA and DSA public keys, one a line. */
    public static String getBTSLinuxServerPublicFromCache()
    {
        return getKeyFromCache(WAVEParametersManager.PARM_SECURITY_BTS_LINUX_SERVER_PUBLIC_DSA_RSA_KEY);
    }

    private static String getKeyFromCache(String parmName)
    {
        synchronized (sshKeyCache) {
            if (!sshKeyCache.containsKey(parmName)) {
                UnifiedExternalReturnObject<String> parm = ConnectionToSQLGeneral.getInstance().getWAVEparameter(parmName);
                if (parm.getRC() >= 8) {
                    return null;
                }
                String value = parm.getReturnData();
                if (SecureString.validateEncryptedStringAndIV(value)) {
                    value = new SecureStringDB(value).revealClearText();
                }
                sshKeyCache.put(parmName, value);
            }
            return sshKeyCache.get(parmName);
        }
    }

    /**
     * Generates the SSH keys that are missing: the managed guests' pair of the given jsch type
     * (KeyPair.RSA = 2, KeyPair.DSA = 1) and the BTS Linux server's RSA and DSA keys. A group that
     * exists is generated again when its flag is set.
     */
    public static boolean generateAndUpdateKeys(int managedGuestKeyType, boolean replaceManagedGuestKeys, boolean replaceBTSLinuxServerKeys)
    {
        String managedGuestPrivateKey = getManagedGuestPrivateKeyFromCache();
        String managedGuestPublicKey = ConnectionToSQLGeneral.getInstance().getWAVEparameter(WAVEParametersManager.PARM_SECURITY_WAVE_USER_PUB_KEY).getReturnData();
        boolean managedGuestKeys = replaceManagedGuestKeys || isEmpty(managedGuestPrivateKey) || isEmpty(managedGuestPublicKey);
        boolean btsLinuxServerKeys = replaceBTSLinuxServerKeys || isEmpty(getBTSLinuxServerPrivateKeyRFromCache())
                || isEmpty(getBTSLinuxServerPrivateKeyDFromCache());

        if (managedGuestKeys) {
            String[] pair = generateKeyPair(managedGuestKeyType, MANAGED_GUEST_KEY_COMMENT);
            if (pair == null) {
                return false;
            }
            managedGuestPrivateKey = pair[0];
            managedGuestPublicKey = pair[1];
        }
        if (managedGuestKeys || btsLinuxServerKeys) {
            return updateKeys(managedGuestPrivateKey, managedGuestPublicKey, null, null, managedGuestKeys, btsLinuxServerKeys);
        }
        return true;
    }

    /**
     * Stores the given pair as the managed guests' key pair (when updateManagedGuestKeys) and generates
     * new RSA and DSA keys for the BTS Linux server (when updateBTSLinuxServerKeys).
     */
    public static boolean updateKeys(String privateKey, String publicKey, String requestor, String auditToken,
            boolean updateManagedGuestKeys, boolean updateBTSLinuxServerKeys)
    {
        boolean updated = true;
        if (updateManagedGuestKeys) {
            updated = storeKey(WAVEParametersManager.PARM_SECURITY_WAVE_USER_PRV_ENCRYPTED_KEY, privateKey, true)
                    && storeKey(WAVEParametersManager.PARM_SECURITY_WAVE_USER_PUB_KEY, publicKey, false);
        }
        if (updated && updateBTSLinuxServerKeys) {
            String[] rsaPair = generateKeyPair(KeyPair.RSA, getUserDB());
            String[] dsaPair = generateKeyPair(KeyPair.DSA, getUserDB());
            updated = rsaPair != null && dsaPair != null
                    && storeKey(WAVEParametersManager.PARM_SECURITY_BTS_LINUX_SERVER_PRIVATE_ENCRYPTED_RSA_KEY, rsaPair[0], true)
                    && storeKey(WAVEParametersManager.PARM_SECURITY_BTS_LINUX_SERVER_PRIVATE_ENCRYPTED_DSA_KEY, dsaPair[0], true)
                    && storeKey(WAVEParametersManager.PARM_SECURITY_BTS_LINUX_SERVER_PUBLIC_DSA_RSA_KEY, rsaPair[1].trim() + "\n" + dsaPair[1].trim(), false);
        }
        WAVEDebug.debugMsg(SecurityContext.class.getName(), (updated ? "Updated" : "Failed to update") + " SSH keys"
                + (requestor != null ? " for " + requestor : ""), updated ? 6 : 3);
        return updated;
    }

    private static boolean isEmpty(String value)
    {
        return value == null || value.length() == 0;
    }

    /** {private key, public key} in OpenSSH text, or null. */
    private static String[] generateKeyPair(int keyType, String comment)
    {
        try {
            KeyPair pair = KeyPair.genKeyPair(new JSch(), keyType, keyType == KeyPair.DSA ? DSA_KEY_SIZE : RSA_KEY_SIZE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pair.writePrivateKey(out);
            String privateKey = out.toString();
            out.reset();
            pair.writePublicKey(out, comment);
            String publicKey = out.toString();
            pair.dispose();
            return new String[] {privateKey, publicKey};
        } catch (JSchException e) {
            WAVEDebug.debugMsg(e);
            return null;
        }
    }

    private static boolean storeKey(String parmName, String value, boolean encrypt)
    {
        String storedValue = encrypt ? new SecureStringDB(value.getBytes()).getEncryptionStringAndIV() : value;
        if (ConnectionToSQLGeneral.getInstance().updateWAVEparameters(parmName, storedValue, true).getRC() != 0) {
            return false;
        }
        synchronized (sshKeyCache) {
            sshKeyCache.put(parmName, value);
        }
        WAVEParametersManager.getInstance().setParameter(parmName, storedValue);
        return true;
    }
}
