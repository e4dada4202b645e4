/*
 * Builds a plain-text bug report email from server details and a user's message, then sends it
 * synchronously over SMTP with STARTTLS and password login. It returns whether the send succeeded.
 * Each call opens its own Session, so calls share no state.
 */
package renmevel.v1_0.beta;

import java.text.SimpleDateFormat;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class Mailer {
	public static boolean send(String ServerName, String ServerIP, String PluginVersion, String BugUserMessage, String BugFrom, int PlayerNumber) {
	      final String username = "bugreport.sender@mail.example";
	      final String password = "MAIL_PASSWORD_PLACEHOLDER";

	      // Port 587 with starttls.enable starts the connection in plain text and upgrades it to
	      // TLS. Setting auth to true makes the session ask the Authenticator below for
	      // credentials.
	      Properties props = new Properties();
			props.put("mail.smtp.auth", "true");
			props.put("mail.smtp.starttls.enable", "true");
			props.put("mail.smtp.host", "smtp.gmail.com");
			props.put("mail.smtp.port", "587");

			Session session = Session.getInstance(props,
			  new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(username, password);
				}
			  });

	    // The XXX pattern prints the zone offset with a colon, or Z at UTC. format is called
	    // separately for the subject and the body, so the two timestamps can differ by a few
	    // milliseconds.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
	      try {
	    	  Message message = new MimeMessage(session);
	    	  message.setFrom(new InternetAddress(username));
	    	  message.setRecipients(Message.RecipientType.TO, InternetAddress.parse("bugreport.inbox@mail.example"));
	    	  message.setSubject("[Bug Report] " + ServerName + " (" + sdf.format(System.currentTimeMillis()) + ")");
	    	  message.setText(
	    			  	"-- Start of Bug Report --\n" +
	    			  	"\n" +
	    			  	"[ General Information ]\n" +
	    				"Sent From Server: "+ ServerIP + "\n" +
	    			  	"Plugin Version: IFA "+ PluginVersion + "\n" +
	    			  	"Time Reported: "+ sdf.format(System.currentTimeMillis()) + "\n" +
	    			  	"\n" +
	    			  	"[ Report Information ]\n" +
	    			  	"Bug Details: "+ BugUserMessage + "\n" +
	    			  	"Bug Reported by: " + BugFrom + "\n" +
	    			  	"Players Online: " + PlayerNumber + "\n" +
	    			  	"\n" +
	    			  	"-- End of Bug Report --"
	    			  	);
	      
	    	  // Transport.send blocks until the server accepts or rejects the message. A
	    	  // MessagingException from this call or from the address and header setup above
	    	  // returns false and logs nothing.
	    	  Transport.send(message);

	    	  System.out.println("Done");
	    	  
	    	  return true;
	      } catch (MessagingException e) {
	          return false;
	      }
	}
}
