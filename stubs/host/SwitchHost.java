// Stand-in for the card switch that XProcessor talks to, which can't be had here: a small HTTP
// server (the JDK's com.sun.net.httpserver) answering autoswitch.jsp, vcardrequest.jsp,
// messager.jsp and recharge.jsp at /<context>/<page>?xml=<URL-encoded XML>. It reads each request
// with XUtility, does the host's part with the cards of its data file, DataAccess and
// RechargeAccess (on the T-SQL stand-in), and answers in the form that XProcessor reads.
// Settings: stubs/switch.properties, or the file named by the first argument.
package host;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velsalin.alert.DataAccess;
import com.velsalin.alert.Message;
import com.velsalin.http.etc.PBEncryptor;
import com.velsalin.http.etc.TransCode;
import com.velsalin.http.etc.VCardRequest;
import com.velsalin.http.etc.XRequest;
import com.velsalin.http.etc.XUtility;
import com.velsalin.http.topup.Recharge;
import com.velsalin.http.topup.RechargeAccess;
import com.velsalin.http.topup.Voucher;

import tsql.TSqlConnection;

public class SwitchHost {
	// ISO 8583 response codes
	static final int APPROVED = 0, INVALID_TRANSACTION = 12, NO_SUCH_CARD = 14, NO_FUNDS = 51, WRONG_PIN = 55;

	interface Page {
		String answer(String xml) throws Exception;
	}

	private final Properties settings;
	private final String key;
	// recharge.jsp's own key
	private final String rechargeKey;
	private final XUtility utility = new XUtility();
	private final PBEncryptor crypt = new PBEncryptor();
	// By card number: cardNumber, PIN, balance, accountNumber, firstName, lastName, status
	private final Map<String, String[]> cards = new LinkedHashMap<>();

	SwitchHost(Properties settings) throws IOException {
		this.settings = settings;
		this.key = settings.getProperty("key");
		this.rechargeKey = settings.getProperty("recharge.key", key);
		for (String line : Files.readAllLines(Paths.get(settings.getProperty("cards")))) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				String[] card = line.trim().split(",");
				cards.put(card[0], card);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		try (Reader in = new FileReader(args.length > 0 ? args[0] : "stubs/switch.properties")) {
			settings.load(in);
		}
		HttpServer server = start(settings);
		System.out.println("Switch stand-in at http://localhost:" + server.getAddress().getPort() + "/" + settings.getProperty("context") + "/");
	}

	/**
	 * Starts the stand-in on the port that the settings name (0: any free port).
	 */
	public static HttpServer start(Properties settings) throws IOException {
		SwitchHost host = new SwitchHost(settings);
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(settings.getProperty("port"))), 0);
		String context = "/" + settings.getProperty("context") + "/";
		server.createContext(context + "autoswitch.jsp", exchange -> host.answer(exchange, host::autoswitch));
		server.createContext(context + "vcardrequest.jsp", exchange -> host.answer(exchange, host::vcardrequest));
		server.createContext(context + "messager.jsp", exchange -> host.answer(exchange, host::messager));
		server.createContext(context + "recharge.jsp", exchange -> host.answer(exchange, host::recharge));
		server.start();
		return server;
	}

	private void answer(HttpExchange exchange, Page page) throws IOException {
		int status = 200;
		byte[] body;
		try {
			String xml = "";
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("xml=")) {
					xml = URLDecoder.decode(pair.substring(4), "UTF-8");
				}
			}
			body = page.answer(xml).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String element(String name, Object value) {
		return "<" + name + ">" + String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
	}

	// An element whose text is encrypted under the key
	private String encrypted(String name, String value) {
		return element(name, crypt.PBEncrypt(value, key));
	}

	private Connection connect() throws Exception {
		return TSqlConnection.connect(settings.getProperty("db.url"), settings.getProperty("db.user"), settings.getProperty("db.password", ""));
	}

	// BALANCE and PAYMENT on the data file's cards
	synchronized String autoswitch(String xml) {
		XRequest request = utility.renderRequest(xml, key);
		String[] card = cards.get(request.getCard().getCardNumber());
		int response = APPROVED;
		if (card == null) {
			response = NO_SUCH_CARD;
		} else if (!card[1].equals(request.getCard().getCardPin())) {
			response = WRONG_PIN;
		} else if (TransCode.PAYMENT.equals(request.getTransCode())) {
			double total = request.getTransAmount() + request.getFee();
			if (total > Double.parseDouble(card[2])) {
				response = NO_FUNDS;
			} else {
				card[2] = String.valueOf(Double.parseDouble(card[2]) - total);
			}
		} else if (!TransCode.BALANCE.equals(request.getTransCode())) {
			response = INVALID_TRANSACTION;
		}
		return "<AutoResponse>" + element("Reference", request.getReference())
				+ encrypted("Response", String.valueOf(response))
				+ (response == APPROVED ? element("Balance", card[2]) : "") + "</AutoResponse>";
	}

	// ACCOUNTQUERY by the account numbers of the data file
	synchronized String vcardrequest(String xml) {
		VCardRequest request = utility.renderVCard(xml, key);
		String[] found = null;
		for (String[] card : cards.values()) {
			if (card[3].equals(request.getAccountNumber())) {
				found = card;
			}
		}
		int response = !TransCode.ACCOUNTQUERY.equals(request.getCommand()) ? INVALID_TRANSACTION : found == null ? NO_SUCH_CARD : APPROVED;
		return "<VCardResponse>" + encrypted("Response", String.valueOf(response)) + (response != APPROVED ? ""
				: encrypted("AccountNumber", found[3]) + encrypted("CardNumber", found[0]) + encrypted("CardPin", found[1])
				+ element("CardBalance", found[2]) + encrypted("FirstName", found[4]) + encrypted("LastName", found[5])
				+ element("Status", found[6])) + "</VCardResponse>";
	}

	// Logs the message into the alert tables; DataAccess closes the connection
	String messager(String xml) throws Exception {
		Message message = utility.renderMessage(xml);
		return new DataAccess().log(connect(), message) == 1 ? "OK" : "FAILED";
	}

	// LOCK, UNLOCK and SOLD on the voucher stock, under recharge.jsp's own key
	String recharge(String xml) throws Exception {
		Recharge recharge = utility.renderRecharge(xml, rechargeKey);
		RechargeAccess access = new RechargeAccess();
		String vouchers = "";
		try (Connection con = connect()) {
			if (Recharge.LOCK.equals(recharge.getCommand())) {
				for (Object locked : access.getVouchers(con, recharge.getReference(), settings.getProperty("card.bin"), recharge.getNetwork(),
						recharge.getUnit(), recharge.getQuantity(), recharge.getTargetPhone(), recharge.getStockOwner())) {
					Voucher v = (Voucher) locked;
					vouchers += (vouchers.isEmpty() ? "" : ";") + v.getSerial() + "," + crypt.PBEncrypt(v.getPin(), v.getSerial())
							+ "," + v.getPinvalue() + "," + v.getDiscounted();
				}
			} else if (Recharge.UNLOCK.equals(recharge.getCommand())) {
				access.release(con, recharge.getReference(), recharge.getNetwork(), recharge.getTargetPhone(), recharge.getStockOwner());
			} else if (Recharge.SOLD.equals(recharge.getCommand())) {
				access.sold(con, recharge.getReference(), recharge.getStockOwner());
			}
		}
		return "<Recharge>" + element("Reference", crypt.PBEncrypt(recharge.getReference(), rechargeKey))
				+ (vouchers.isEmpty() ? "" : element("Vouchers", vouchers)) + "</Recharge>";
	}
}
