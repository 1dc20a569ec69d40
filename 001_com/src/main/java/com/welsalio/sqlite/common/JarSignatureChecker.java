/*
 * Decides whether the JAR that holds this class is signed by one expected certificate.
 * isTrustedJar opens that JAR and passes it to verifyJarEntries. That method first reads every
 * entry to the end, so the JarFile checks its digests. It then requires each non-directory entry,
 * apart from three exempt names, to carry exactly one code signer. isTrustedSigner accepts a
 * signer only when its path holds one X.509 certificate with a fixed serial number, and
 * isTrustedIssuer then matches five issuer fields against the string table filled once at class
 * load.
 */
package com.welsalio.sqlite.common;

import com.intellij.util.PathUtil;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.CodeSigner;
import java.security.Principal;
import java.security.cert.CertPath;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.jetbrains.annotations.NotNull;

import sun.security.provider.certpath.X509CertPath;
import sun.security.x509.X500Name;

class JarSignatureChecker {
    /**
     * Any failure, such as an unreadable path or an exception during checking, yields false rather
     * than propagating to the caller.
     */
    static boolean isTrustedJar() {
        String jarPath = PathUtil.getJarPathForClass(JarSignatureChecker.class);
        try {
            JarFile jarFile = new JarFile(jarPath);
            return verifyJarEntries(jarFile);
        } catch (Throwable t) {
            return false;
        }
    }

    private static boolean verifyJarEntries(@NotNull JarFile jarFile) throws IOException {
        if (jarFile == null) {
            throwInvalidArgument(0);
        }
        // Entries are collected so the second pass can query signers only after every entry has
        // been fully read.
        List<JarEntry> jarEntries = new ArrayList<>();
        Enumeration<JarEntry> entries = jarFile.entries();
        // Every entry has to be read fully before its code signers become available
        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            jarEntries.add(entry);
            // A SecurityException while reading means an entry failed verification, so the whole
            // JAR is rejected at once.
            try {
                byte[] buffer = new byte[8192];
                InputStream inputStream = jarFile.getInputStream(entry);
                while (inputStream.read(buffer, 0, buffer.length) != -1) {
                }
            } catch (SecurityException e) {
                return false;
            }
        }

        for (JarEntry entry : jarEntries) {
            if (entry.isDirectory()) {
                continue;
            }
            String name = entry.getName();
            // Entries whose names equal three of the table strings are exempt from the signer
            // requirement.
            if (names[6].equals(name) || names[5].equals(name) || names[7].equals(name)) {
                continue;
            }
            CodeSigner[] codeSigners = entry.getCodeSigners();
            // An unsigned entry gives null here; two or more signers are also refused, so each
            // entry must have exactly one.
            if (codeSigners == null || codeSigners.length != 1) {
                return false;
            }
            CodeSigner codeSigner = codeSigners[0];
            if (isTrustedSigner(codeSigner)) {
                continue;
            }
            return false;
        }
        return true;
    }

    private static boolean isTrustedSigner(@NotNull CodeSigner codeSigner) throws IOException {
        if (codeSigner == null) {
            throwInvalidArgument(1);
        }

        CertPath signerCertPath = codeSigner.getSignerCertPath();
        // Only the JDK-internal X509CertPath type is examined; any other CertPath implementation
        // makes the signer untrusted.
        if(signerCertPath instanceof X509CertPath){
            X509CertPath x509CertPath = (X509CertPath) signerCertPath;
            List<X509Certificate> certificates = x509CertPath.getCertificates();
            // Only a single-certificate path passes; a chain with intermediate certificates fails
            // here.
            if (certificates.size() != 1) {
                return false;
            }
            X509Certificate certificate = certificates.get(0);
            BigInteger serialNumber = certificate.getSerialNumber();
            // longValue keeps only the low 64 bits of the serial, so only those bits take part in
            // the comparison.
            if (serialNumber.longValue() != 1611428400L) {
                return false;
            }
            Principal issuerDN = certificate.getIssuerDN();
            if (!(issuerDN instanceof X500Name)) {
                return false;
            }
            X500Name x500Name = (X500Name) issuerDN;
            return isTrustedIssuer(x500Name);
        }
        return false;
    }

    private static boolean isTrustedIssuer(@NotNull X500Name issuer) throws IOException {
        if (issuer == null) {
            throwInvalidArgument(2);
        }
        // All five fields must match. An IOException from these getters propagates up to
        // isTrustedJar, which turns it into false.
        return names[3].equals(issuer.getCommonName()) &&
                names[2].equals(issuer.getOrganization()) &&
                names[0].equals(issuer.getCountry()) &&
                names[1].equals(issuer.getState()) &&
                names[4].equals(issuer.getLocality());
    }

    /**
     * Uses table entry 8 as a format string with three arguments. Codes 1 and 2 choose their own
     * first argument, and any other code falls back to entry 10. The second and third arguments
     * never change.
     */
    private static void throwInvalidArgument(int argument) {
        String format = names[8];
        Object[] args = new Object[3];
        switch (argument) {
            case 1:
                args[0] = names[11];
                break;
            case 2:
                args[0] = names[12];
                break;
            default:
                args[0] = names[10];
        }
        args[1] = names[13];
        args[2] = names[9];
        String message = String.format(format, args);
        throw new IllegalArgumentException(message);
    }

    /**
     * Indices 0 to 7 hold comparison values and indices 8 to 13 hold message parts; the static
     * block below fills the array.
     */
    private static final String[] names;

    // The string table is stored XOR-encoded and decoded once when the class loads
    static {
        String[] encoded = {
                "\\(WH:",
                "\\\"dZSGqpTc",
                "(-\\\" ]ssqOi",
                "\\_\\sXp|WN",
                "\\!-/WiT!Z",
                "\\6]/3x~:\\0",
                "\\\"au5:|]45G.71Zr",
                "\\m'li\u001Amb3S",
                "%s\\U%s%sK*<PF",
                "\\\"\u001AazY\u001E1VB",
                "G\\7>\"ei}B9@QZ",
                "\\!(Ell>HO\rd",
                "/\\pCXcM>s ",
                "\\4~z)UY0u"};
        names = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                // The key cycles every five characters, so position 7 gives 7 % 5 = 2 and is XORed
                // with 72.
                switch (position % 5) {
                    case 0:
                        key = 22;
                        break;
                    case 1:
                        key = 90;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 112;
                        break;
                    default:
                        key = 84;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            // Each decoded string is interned, though every comparison still uses equals.
            names[index] = new String(chars).intern();
        }
    }
}
