package com.ralrotro.licensing;

/**
 * Decides whether a licence may be trusted. A licence is trusted only if its signature can be
 * verified with the licence issuer's key. This build of the library holds no such key, so it
 * can neither sign nor verify a licence: every licence counts as corrupted.
 */
public final class TSLicenseIntegrityCheck {

    /**
     * The signature a licence carries when none was read for it.
     */
    private static final String NO_SIGNATURE = "None";

    private TSLicenseIntegrityCheck() {
    }

    /**
     * Returns whether a licence must be rejected as corrupted. A missing licence, a licence
     * without a signature and any licence whose signature cannot be verified are corrupted.
     *
     * @param license The licence to check.
     * @return <code>true</code> if the licence cannot be trusted.
     */
    public static boolean isCorrupted(TSLicense license) {
        if (license == null) {
            return true;
        }

        String signature = license.getSignature();

        if (signature == null || signature.length() == 0 || NO_SIGNATURE.equals(signature)) {
            return true;
        }

        // The signature can only be verified with the issuer's key, which is not part of this
        // build, so it is not verified and the licence is not trusted.
        return true;
    }

    /**
     * Returns the signature of a licence's current content. Signing needs the issuer's key,
     * which is not part of this build, so no signature can be made and <code>null</code> is
     * returned; a licence given that signature is unsigned and {@link #isCorrupted(TSLicense)}
     * rejects it.
     *
     * @param license The licence to sign.
     * @return <code>null</code>.
     */
    public static String getSignature(TSLicense license) {
        return null;
    }
}
