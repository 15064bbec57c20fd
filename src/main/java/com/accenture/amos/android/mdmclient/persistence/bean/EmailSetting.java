/*
 * Holds one mail account configuration, with POP3, IMAP, SMTP and Exchange server details side by
 * side, together with string constants for account types and default account values. Fields are
 * filled through the full constructor, or through setters after the empty one, with no validation.
 * equals and hashCode look only at the configuration fields and leave out id, so two instances
 * stored under different ids but with identical server settings count as equal and hash alike.
 * toString prints every field, id included, on one bracketed line.
 */
package com.accenture.amos.android.mdmclient.persistence.bean;

import java.util.Arrays;

/**
 * Data object for email setting found on server side.
 */
public class EmailSetting {

    /**
     * accountType is matched with String.equals, which is case-sensitive, and these constants
     * differ in case: "Exchange" is capitalised while the others are lower case, so a type held as
     * "exchange" does not equal one set from ACCOUNT_TYPE_EXCHANGE.
     */
    public static final String ACCOUNT_TYPE_POP3 = "pop3"; //$NON-NLS-1$
    public static final String ACCOUNT_TYPE_IMAP =  "imap"; //$NON-NLS-1$
    public static final String EMAIL_SERVER_TYPE_SMTP =  "smtp"; //$NON-NLS-1$
    public static final String ACCOUNT_TYPE_EXCHANGE =  "Exchange"; //$NON-NLS-1$
    
    public static final String DEFAULT_EMAIL_DOMAIN = "domain"; //$NON-NLS-1$
    public static final String DEFAULT_EMAIL_USER = "username"; //$NON-NLS-1$
    /**
     * Prefix and suffix are separate strings from DEFAULT_EMAIL_ADDRESS, which holds angle-bracket
     * text rather than a complete address.
     */
    public static final String DEFAULT_EMAIL_ADDRESS_PREFIX = "MDP_"; //$NON-NLS-1$
    public static final String DEFAULT_EMAIL_ADDRESS_SUFFIX = "@example.com"; //$NON-NLS-1$
    public static final String DEFAULT_EMAIL_ADDRESS = "<username>@<provider>"; //$NON-NLS-1$
    public static final String DEFAULT_EMAIL_PASSWORD = ""; //$NON-NLS-1$
    
    /**
     * Identifies the stored row; equals and hashCode never read it, so changing it alone leaves
     * both results unchanged.
     */
    private long id;
    private String accountType;
    private String popServerName;
    /**
     * Ports are ints, so an unset port is 0, and two settings that both leave a port unset compare
     * equal on it.
     */
    private int popServerPort;
    /**
     * Although named as a type, each protection field is a boolean, and its getter uses the get
     * prefix rather than is, unlike smtpRequestAuth and the two Exchange flags.
     */
    private boolean popProtectionType;
    private String popAuthMethod;
    /**
     * Held as text rather than a boolean, so equals compares it as a string and "true" and "TRUE"
     * count as different values.
     */
    private String popRemoveFromServer;
    private String imapServerName;
    private int imapServerPort;
    private boolean imapProtectionType;
    private String imapAuthMethod;
    private String imapPrefixPath;
    private String smtpServerName;
    private int smtpServerPort;
    private boolean smtpProtectionType;
    private boolean smtpRequestAuth;
    private String smtpAuthMethod;
    /**
     * The Exchange part stores only a server name and two SSL flags; there is no port or auth
     * method for it, so equality on the Exchange side rests on these three fields.
     */
    private String exchangeServerName;
    private boolean exchangeSslEnabled;
    private boolean exchangeSslCertEnabled;
    
    /**
     * Default contructor.
     */
    public EmailSetting() {
    }

    /**
     * Create object with parameters.
     * 
     * @param id the id
     * @param accountType the account type
     * @param popServerName the pop server name
     * @param popServerPort the pop server port
     * @param popProtectionType the boolean value
     * @param popAuthMethod the pop auth method
     * @param popRemoveFromServer the remove from server
     * @param imapServerName the imap server name
     * @param imapServerPort the imap server port
     * @param imapProtectionType the boolean value
     * @param imapAuthMethod the imap auth method
     * @param imapPrefixPath the imap prefix path
     * @param smtpServerName the smtp server name
     * @param smtpServerPort the smtp server port
     * @param smtpProtectionType the boolean value 
     * @param smtpRequestAuth the boolean value
     * @param smtpAuthMethod the smtp auth method
     * @param exchangeServerName the exchange server name
     * @param exchangeSslEnabled the boolean value
     * @param exchangeSslCertEnabled the boolean value
     */
    public EmailSetting(long id, String accountType, String popServerName,
            int popServerPort, boolean popProtectionType, String popAuthMethod,
            String popRemoveFromServer, String imapServerName,
            int imapServerPort, boolean imapProtectionType,
            String imapAuthMethod, String imapPrefixPath,
            String smtpServerName, int smtpServerPort,
            boolean smtpProtectionType, boolean smtpRequestAuth,
            String smtpAuthMethod, String exchangeServerName,
            boolean exchangeSslEnabled, boolean exchangeSslCertEnabled) {
        // Parameters follow the field declaration order; adjacent booleans such as
        // smtpProtectionType and smtpRequestAuth, and adjacent Strings, can be swapped without a
        // compile error.
        super();
        this.id = id;
        this.accountType = accountType;
        this.popServerName = popServerName;
        this.popServerPort = popServerPort;
        this.popProtectionType = popProtectionType;
        this.popAuthMethod = popAuthMethod;
        this.popRemoveFromServer = popRemoveFromServer;
        this.imapServerName = imapServerName;
        this.imapServerPort = imapServerPort;
        this.imapProtectionType = imapProtectionType;
        this.imapAuthMethod = imapAuthMethod;
        this.imapPrefixPath = imapPrefixPath;
        this.smtpServerName = smtpServerName;
        this.smtpServerPort = smtpServerPort;
        this.smtpProtectionType = smtpProtectionType;
        this.smtpRequestAuth = smtpRequestAuth;
        this.smtpAuthMethod = smtpAuthMethod;
        this.exchangeServerName = exchangeServerName;
        this.exchangeSslEnabled = exchangeSslEnabled;
        this.exchangeSslCertEnabled = exchangeSslCertEnabled;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getPopServerName() {
        return popServerName;
    }

    public void setPopServerName(String popServerName) {
        this.popServerName = popServerName;
    }

    public int getPopServerPort() {
        return popServerPort;
    }

    public void setPopServerPort(int popServerPort) {
        this.popServerPort = popServerPort;
    }

    public boolean getPopProtectionType() {
        return popProtectionType;
    }

    public void setPopProtectionType(boolean popProtectionType) {
        this.popProtectionType = popProtectionType;
    }

    public String getPopAuthMethod() {
        return popAuthMethod;
    }

    public void setPopAuthMethod(String popAuthMethod) {
        this.popAuthMethod = popAuthMethod;
    }

    public String getPopRemoveFromServer() {
        return popRemoveFromServer;
    }

    public void setPopRemoveFromServer(String popRemoveFromServer) {
        this.popRemoveFromServer = popRemoveFromServer;
    }

    public String getImapServerName() {
        return imapServerName;
    }

    public void setImapServerName(String imapServerName) {
        this.imapServerName = imapServerName;
    }

    public int getImapServerPort() {
        return imapServerPort;
    }

    public void setImapServerPort(int imapServerPort) {
        this.imapServerPort = imapServerPort;
    }

    public boolean getImapProtectionType() {
        return imapProtectionType;
    }

    public void setImapProtectionType(boolean imapProtectionType) {
        this.imapProtectionType = imapProtectionType;
    }

    public String getImapAuthMethod() {
        return imapAuthMethod;
    }

    public void setImapAuthMethod(String imapAuthMethod) {
        this.imapAuthMethod = imapAuthMethod;
    }

    public String getImapPrefixPath() {
        return imapPrefixPath;
    }

    public void setImapPrefixPath(String imapPrefixPath) {
        this.imapPrefixPath = imapPrefixPath;
    }

    public String getSmtpServerName() {
        return smtpServerName;
    }

    public void setSmtpServerName(String smtpServerName) {
        this.smtpServerName = smtpServerName;
    }

    public int getSmtpServerPort() {
        return smtpServerPort;
    }

    public void setSmtpServerPort(int smtpServerPort) {
        this.smtpServerPort = smtpServerPort;
    }

    public boolean getSmtpProtectionType() {
        return smtpProtectionType;
    }

    public void setSmtpProtectionType(boolean smtpProtectionType) {
        this.smtpProtectionType = smtpProtectionType;
    }

    public boolean isSmtpRequestAuth() {
        return smtpRequestAuth;
    }

    public void setSmtpRequestAuth(boolean smtpRequestAuth) {
        this.smtpRequestAuth = smtpRequestAuth;
    }

    public String getSmtpAuthMethod() {
        return smtpAuthMethod;
    }

    public void setSmtpAuthMethod(String smtpAuthMethod) {
        this.smtpAuthMethod = smtpAuthMethod;
    }

    public String getExchangeServerName() {
        return exchangeServerName;
    }

    public void setExchangeServerName(String exchangeServerName) {
        this.exchangeServerName = exchangeServerName;
    }

    public boolean isExchangeSslEnabled() {
        return exchangeSslEnabled;
    }

    public void setExchangeSslEnabled(boolean exchangeSslEnabled) {
        this.exchangeSslEnabled = exchangeSslEnabled;
    }

    public boolean isExchangeSslCertEnabled() {
        return exchangeSslCertEnabled;
    }

    public void setExchangeSslCertEnabled(boolean exchangeSslCertEnabled) {
        this.exchangeSslCertEnabled = exchangeSslCertEnabled;
    }

    @Override
    public String toString() {
        // Values are concatenated directly, so null strings appear as null and booleans as true or
        // false, giving for example "EmailSetting [id=3, accountType=imap, popServerName=null,
        // popServerPort=0, ...]".
        return "EmailSetting [id=" + id + ", accountType=" + accountType //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + ", popServerName=" + popServerName + ", popServerPort=" + popServerPort //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + ", popProtectionType=" + popProtectionType + ", popAuthMethod=" + popAuthMethod //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + ", popRemoveFromServer=" + popRemoveFromServer + ", imapServerName=" + imapServerName //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + ", imapServerPort=" + imapServerPort + ", imapProtectionType=" + imapProtectionType //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + ", imapAuthMethod=" + imapAuthMethod + ", imapPrefixPath=" + imapPrefixPath //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + ", smtpServerName=" + smtpServerName + ", smtpServerPort=" + smtpServerPort //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + ", smtpProtectionType=" + smtpProtectionType + ", smtpRequestAuth=" + smtpRequestAuth //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + ", smtpAuthMethod=" + smtpAuthMethod + ", exchangeServerName=" + exchangeServerName //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + ", exchangeSslEnabled=" + exchangeSslEnabled + ", exchangeSslCertEnabled=" + exchangeSslCertEnabled //$NON-NLS-1$ //$NON-NLS-2$
                + "]";  //$NON-NLS-1$
    }

    @Override
    public boolean equals(Object obj) {
        // The identity check returns true before any field is read, which also covers comparing an
        // instance with itself.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing classes instead of using instanceof means a subclass instance never equals a
        // plain EmailSetting even with identical fields, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Fields are checked in alphabetical order and the first mismatch returns false; id is
        // never compared, so settings with ids 1 and 2 but the same servers are equal.
        EmailSetting other = (EmailSetting) obj;
        // Each String field uses the same null-safe pattern: two nulls match, null against
        // non-null fails, and otherwise String.equals decides, case-sensitively.
        if (accountType == null) {
            if (other.accountType != null) {
                return false;
            }
        } else if (!accountType.equals(other.accountType)) {
            return false;
        }
        if (exchangeServerName == null) {
            if (other.exchangeServerName != null) {
                return false;
            }
        } else if (!exchangeServerName.equals(other.exchangeServerName)) {
            return false;
        }
        // Booleans and ints are compared with !=, so primitive defaults such as false or a port of
        // 0 match each other.
        if (exchangeSslCertEnabled != other.exchangeSslCertEnabled) {
            return false;
        }
        if (exchangeSslEnabled != other.exchangeSslEnabled) {
            return false;
        }
        if (imapAuthMethod == null) {
            if (other.imapAuthMethod != null) {
                return false;
            }
        } else if (!imapAuthMethod.equals(other.imapAuthMethod)) {
            return false;
        }
        if (imapPrefixPath == null) {
            if (other.imapPrefixPath != null) {
                return false;
            }
        } else if (!imapPrefixPath.equals(other.imapPrefixPath)) {
            return false;
        }
        if (imapProtectionType != other.imapProtectionType) {
            return false;
        }
        if (imapServerName == null) {
            if (other.imapServerName != null) {
                return false;
            }
        } else if (!imapServerName.equals(other.imapServerName)) {
            return false;
        }
        // A difference in port alone is enough to make two otherwise identical IMAP settings
        // unequal, for example 143 against 993.
        if (imapServerPort != other.imapServerPort) {
            return false;
        }
        if (popAuthMethod == null) {
            if (other.popAuthMethod != null) {
                return false;
            }
        } else if (!popAuthMethod.equals(other.popAuthMethod)) {
            return false;
        }
        if (popProtectionType != other.popProtectionType) {
            return false;
        }
        if (popRemoveFromServer == null) {
            if (other.popRemoveFromServer != null) {
                return false;
            }
        } else if (!popRemoveFromServer.equals(other.popRemoveFromServer)) {
            return false;
        }
        if (popServerName == null) {
            if (other.popServerName != null) {
                return false;
            }
        } else if (!popServerName.equals(other.popServerName)) {
            return false;
        }
        if (popServerPort != other.popServerPort) {
            return false;
        }
        if (smtpAuthMethod == null) {
            if (other.smtpAuthMethod != null) {
                return false;
            }
        } else if (!smtpAuthMethod.equals(other.smtpAuthMethod)) {
            return false;
        }
        if (smtpProtectionType != other.smtpProtectionType) {
            return false;
        }
        if (smtpRequestAuth != other.smtpRequestAuth) {
            return false;
        }
        if (smtpServerName == null) {
            if (other.smtpServerName != null) {
                return false;
            }
        } else if (!smtpServerName.equals(other.smtpServerName)) {
            return false;
        }
        if (smtpServerPort != other.smtpServerPort) {
            return false;
        }
        // Reached only when all nineteen compared fields match, which is every field except id.
        return true;
    }

    /**
     * Built from the same fields as equals, so equal settings hash alike.
     */
    @Override
    public int hashCode() {
        // Primitives are boxed into the array, and Arrays.hashCode starts at 1 and folds each
        // element in as 31 times the running value plus that element's hash, with null giving 0
        // and a boolean giving 1231 for true or 1237 for false; the first step for accountType
        // "imap" is therefore 31 + "imap".hashCode(). Order matters, and a field added to equals
        // has to be added here as well. Setters change these fields, so an instance's hash moves
        // after a setter call and should not change while it is a key in a hash-based collection.
        return Arrays.hashCode(new Object[] { accountType, exchangeServerName, exchangeSslCertEnabled,
                exchangeSslEnabled, imapAuthMethod, imapPrefixPath, imapProtectionType, imapServerName, imapServerPort,
                popAuthMethod, popProtectionType, popRemoveFromServer, popServerName, popServerPort, smtpAuthMethod,
                smtpProtectionType, smtpRequestAuth, smtpServerName, smtpServerPort });
    }
    
    
}
