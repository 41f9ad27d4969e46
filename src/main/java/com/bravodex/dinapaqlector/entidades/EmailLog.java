/*
 * Holds the settings of an outgoing email account and its recipients as six strings, with an empty
 * constructor for filling by setters and one that sets all six at once.
 */
package com.bravodex.dinapaqlector.entidades;

public class EmailLog {
    /**
     * All six are plain strings, the port included, so no value is checked or converted here.
     */
    private String ServEmail, PortServEmail, EmailEmisor, PassEmailEmisor, EmailsDestino, RandomKey;

    public EmailLog() {
    }

    /**
     * Arguments go to the fields in declaration order: server, port, sender, sender password,
     * recipients, key.
     */
    public EmailLog(String servEmail, String portServEmail, String emailEmisor,
                    String passEmailEmisor, String emailsDestino, String randomKey) {
        ServEmail = servEmail;
        PortServEmail = portServEmail;
        EmailEmisor = emailEmisor;
        PassEmailEmisor = passEmailEmisor;
        EmailsDestino = emailsDestino;
        RandomKey = randomKey;
    }

    public String getServEmail() { return ServEmail;}

    public void setServEmail(String servEmail) {ServEmail = servEmail;}

    public String getPortServEmail() {return PortServEmail;}

    public void setPortServEmail(String portServEmail) {PortServEmail = portServEmail;}

    public String getEmailEmisor() {return EmailEmisor;}

    public void setEmailEmisor(String emailEmisor) {EmailEmisor = emailEmisor;}

    public String getPassEmailEmisor() {return PassEmailEmisor;}

    public void setPassEmailEmisor(String passEmailEmisor) {PassEmailEmisor = passEmailEmisor;}

    public String getEmailsDestino() {return EmailsDestino;}

    public void setEmailsDestino(String emailsDestino) {EmailsDestino = emailsDestino;}

    public String getRandomKey() {return RandomKey;}

    public void setRandomKey(String randomKey) {RandomKey = randomKey;}
}
