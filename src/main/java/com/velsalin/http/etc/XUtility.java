/*
 * Converts between domain objects and XML strings. The writers build XML by string concatenation,
 * pass most field values through PBEncryptor.PBEncrypt with a caller-supplied key, then URL-encode
 * the text as UTF-8. The readers parse an XML string with DOM and fill a new object, passing most
 * element texts through PBDecrypt with the same key. Writers and readers pair by tag name:
 * XRequest with renderRequest, Recharge with renderRecharge, VCardRequest with renderVCard and
 * Message with renderMessage, while getResponse reads an XResponse that no method here writes. No
 * reader URL-decodes its input, so callers must pass decoded XML, and fields kept plain on one
 * side (Custom, Mac, Status, CardBalance, Quantity, every Message field) are read plain on the
 * other. The class has no fields; each call makes its own parser factory and encryptor.
 */
package com.velsalin.http.etc;

import com.velsalin.alert.Message;
import com.velsalin.http.topup.Recharge;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XUtility {

	/**
	 * Replaces the five XML special characters so a plain value stays text inside its element,
	 * e.g. "a<b&c" becomes "a&lt;b&amp;c". Each input character is handled once, so the inserted
	 * ampersands are never escaped again. A null value becomes the literal text "null".
	 */
	private static String escapeXml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Builds an XRequest from XML shaped like the output of getXMLRequest(XRequest), decrypting
	 * each field with key. Every tag is looked up anywhere in the document, not under a fixed
	 * parent, and only its first occurrence counts, so the <Card> and <Transaction> grouping is
	 * not checked. Each field has its own try block: a missing tag makes node.item(0) null, the
	 * cast keeps it null and getChildNodes throws, so only that field keeps its default and
	 * reading goes on. If the XML cannot be parsed at all, the outer catch returns the request
	 * with nothing set, not even a Card.
	 */
	public XRequest renderRequest(String xmlString,String key) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Document document = null;
		XRequest request = new XRequest();
		PBEncryptor crypt = new PBEncryptor();
		Card card = new Card();
		try {
			// Makes the parser reject any document with a DOCTYPE declaration, so no DTD or entity
			// definitions are read; a factory that does not know this feature throws here, which
			// also ends in the outer catch with an empty result.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// A null xmlString throws at getBytes and lands in the outer catch, giving back an
			// empty request.
			document = db.parse(new ByteArrayInputStream(xmlString.getBytes()));
			// Joins adjacent text nodes so the first child of an element carries its whole text,
			// which every lookup below reads through item(0).
			document.getDocumentElement().normalize();
			
			
			//Get CardNumber
			try {
				NodeList node = document.getElementsByTagName("CardNumber");
				Element CardNumber = (Element)node.item(0);
				NodeList cardNumber = CardNumber.getChildNodes();
				// An empty element such as <CardNumber/> has no child, so item(0) is null and the
				// catch skips the field; an exception from decryption is ignored in the same way.
				card.setCardNumber(crypt.PBDecrypt(cardNumber.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			
			//Get CardPin
			try {
				NodeList node = document.getElementsByTagName("CardPin");
				Element CardPin = (Element)node.item(0);
				NodeList cardPin = CardPin.getChildNodes();
				card.setCardPin(crypt.PBDecrypt(cardPin.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}

			//Get NewCardPin
			try {
				NodeList node = document.getElementsByTagName("NewCardPin");
				Element NewCardPin = (Element)node.item(0);
				NodeList newCardPin = NewCardPin.getChildNodes();
				card.setNewPin(crypt.PBDecrypt(newCardPin.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			
			//Get CardExpiration
			try {
				NodeList node = document.getElementsByTagName("CardExpiration");
				Element CardExpiration = (Element)node.item(0);
				NodeList cardExpiration = CardExpiration.getChildNodes();
				card.setCardExpiration(crypt.PBDecrypt(cardExpiration.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}

			//Get AccountType
			try {
				NodeList node = document.getElementsByTagName("AccountType");
				Element AccountType = (Element)node.item(0);
				NodeList accountType = AccountType.getChildNodes();
				card.setAccountType(crypt.PBDecrypt(accountType.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			
			// Runs after the card tags and before the transaction tags, so the request carries a
			// Card even when every card tag is absent; it is skipped only when parsing failed
			// above.
			request.setCard(card);
			
			//Get Reference
			try {
				NodeList node = document.getElementsByTagName("Reference");
				Element Reference = (Element)node.item(0);
				NodeList reference = Reference.getChildNodes();
				request.setReference(crypt.PBDecrypt(reference.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}

			//Get MerchantCode
			try {
				NodeList node = document.getElementsByTagName("MerchantCode");
				Element MerchantCode = (Element)node.item(0);
				NodeList merchantCode = MerchantCode.getChildNodes();
				request.setMerchantCode(crypt.PBDecrypt(merchantCode.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			//Get Description
			try {
				NodeList node = document.getElementsByTagName("Description");
				Element Description = (Element)node.item(0);
				NodeList description = Description.getChildNodes();
				request.setDescription(crypt.PBDecrypt(description.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			//Get TransCode
			try {
				NodeList node = document.getElementsByTagName("TransCode");
				Element TransCode = (Element)node.item(0);
				NodeList transCode = TransCode.getChildNodes();
				request.setTransCode(crypt.PBDecrypt(transCode.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			//Get TransDate
			try {
				NodeList node = document.getElementsByTagName("TransDate");
				Element TransDate = (Element)node.item(0);
				NodeList transDate = TransDate.getChildNodes();
				request.setTransDate(crypt.PBDecrypt(transDate.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			//Get Amount
			try {
				NodeList node = document.getElementsByTagName("Amount");
				Element Amount = (Element)node.item(0);
				NodeList amount = Amount.getChildNodes();
				// The decrypted text is parsed as a double, e.g. the writer's "1500.0" becomes
				// 1500.0; text that is not a number throws NumberFormatException and leaves the
				// amount at its default. Fee below works the same way.
				request.setTransAmount(Double.parseDouble(crypt.PBDecrypt(amount.item(0).getNodeValue(),key)));
			} catch (Exception e) {

			}
			
			//Get Fee
			try {
				NodeList node = document.getElementsByTagName("Fee");
				Element Fee = (Element)node.item(0);
				NodeList fee = Fee.getChildNodes();
				request.setFee(Double.parseDouble(crypt.PBDecrypt(fee.item(0).getNodeValue(),key)));
			} catch (Exception e) {

			}
			
			//Get FeeCategory
			try {
				NodeList node = document.getElementsByTagName("FeeCategory");
				Element FeeCategory = (Element)node.item(0);
				NodeList feeCategory = FeeCategory.getChildNodes();
				request.setFeeCategory(crypt.PBDecrypt(feeCategory.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}

			//Get OtherReference
			try {
				NodeList node = document.getElementsByTagName("OtherReference");
				Element OtherReference = (Element)node.item(0);
				NodeList otherReference = OtherReference.getChildNodes();
				request.setOtherReference(crypt.PBDecrypt(otherReference.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}

			//Get ClientIp
			try {
				NodeList node = document.getElementsByTagName("ClientIp");
				Element ClientIp = (Element)node.item(0);
				NodeList clientIp = ClientIp.getChildNodes();
				request.setClientIp(crypt.PBDecrypt(clientIp.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			//Get ChannelId
			try {
				NodeList node = document.getElementsByTagName("ChannelId");
				Element ChannelId = (Element)node.item(0);
				NodeList channelId = ChannelId.getChildNodes();
				request.setChannelId(crypt.PBDecrypt(channelId.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			
			//Get Currency
			try {
				NodeList node = document.getElementsByTagName("Currency");
				Element Currency = (Element)node.item(0);
				NodeList currency = Currency.getChildNodes();
				request.setCurrency(crypt.PBDecrypt(currency.item(0).getNodeValue(),key));
				System.out.println("Currency XXX::"+request.getCurrency());
			} catch (Exception e) {
				System.out.println("Unable to get Currency Tag");
			}
			
			//Get Custom
			try {
				NodeList node = document.getElementsByTagName("Custom");
				Element Custom = (Element)node.item(0);
				NodeList custom = Custom.getChildNodes();
				// getNodeValue is null when the first child is an element rather than text, e.g.
				// <Custom><a/></Custom>; the check then leaves the field unset. Custom is not
				// decrypted, and the parser undoes the writer's escapeXml, so "a&lt;b" in the XML
				// reads back as "a<b".
				if(custom.item(0).getNodeValue()!=null){
					request.setXmlString(custom.item(0).getNodeValue());
				}
			} catch (Exception e) {
				System.out.println("Unable to get Custom Tag");
			}
			//Get Mac
			try {
				NodeList node = document.getElementsByTagName("Mac");
				Element Mac = (Element)node.item(0);
				NodeList mac = Mac.getChildNodes();
				if(mac.item(0).getNodeValue()!=null){
					// Mac is taken as plain text like Custom, with no decryption.
					request.setMac(mac.item(0).getNodeValue());
				}
			} catch (Exception e) {
				System.out.println("Unable to get Mac Tag");
			}
			//Get AquirerId
			try {
				NodeList node = document.getElementsByTagName("AquirerId");
				Element AquirerId = (Element)node.item(0);
				NodeList aquirerId = AquirerId.getChildNodes();
				if(aquirerId.item(0).getNodeValue()!=null){
					// AquirerId and BillerId are decrypted like the transaction fields but guarded
					// against a null node value like Custom.
					request.setAquirerId(crypt.PBDecrypt(aquirerId.item(0).getNodeValue(),key));
				}
			} catch (Exception e) {
				System.out.println("Unable to get AquirerId Tag");
			}
			//Get BillerId
			try {
				NodeList node = document.getElementsByTagName("BillerId");
				Element BillerId = (Element)node.item(0);
				NodeList billerId = BillerId.getChildNodes();
				if(billerId.item(0).getNodeValue()!=null){
					request.setBillerId(crypt.PBDecrypt(billerId.item(0).getNodeValue(),key));
				}
			} catch (Exception e) {
				System.out.println("Unable to get BillerId Tag");
			}

		} catch (Exception e) {

		}
		return request;
	}

	/**
	 * Writes an XRequest as <AutoRequest> with a <Card> group and a <Transaction> group,
	 * encrypting each value with key except Custom and Mac, which are only XML-escaped. The
	 * request's Card and Currency must be non-null, since their getters are dereferenced here and
	 * nothing catches the exception. Tag order need not match renderRequest, which finds tags by
	 * name.
	 */
	public String getXMLRequest(XRequest request,String key){
		PBEncryptor crypt = new PBEncryptor();
		String xmlStr="";
		xmlStr = xmlStr + "<AutoRequest>";
			xmlStr = xmlStr + "<Card>";
				xmlStr = xmlStr + "<CardNumber>"+crypt.PBEncrypt(request.getCard().getCardNumber(),key)+"</CardNumber>" ;
				xmlStr = xmlStr + "<AccountType>"+crypt.PBEncrypt(request.getCard().getAccountType(),key)+"</AccountType>";
				xmlStr = xmlStr + "<CardPin>"+crypt.PBEncrypt(request.getCard().getCardPin(),key)+"</CardPin>" ;
				xmlStr = xmlStr + "<NewCardPin>"+crypt.PBEncrypt(request.getCard().getNewPin(),key)+"</NewCardPin>" ;
				xmlStr = xmlStr + "<CardExpiration>"+crypt.PBEncrypt(request.getCard().getCardExpiration(),key)+"</CardExpiration>" ;
			xmlStr = xmlStr + "</Card>";
			xmlStr = xmlStr + "<Transaction>" ;
				xmlStr = xmlStr + "<Reference>"+crypt.PBEncrypt(request.getReference(),key)+"</Reference>" ;
				xmlStr = xmlStr + "<MerchantCode>"+crypt.PBEncrypt(request.getMerchantCode(),key)+"</MerchantCode>" ;
				xmlStr = xmlStr + "<Description>"+crypt.PBEncrypt(request.getDescription(),key)+"</Description>" ;
				xmlStr = xmlStr + "<TransCode>"+crypt.PBEncrypt(request.getTransCode(),key)+"</TransCode>" ;
				xmlStr = xmlStr + "<TransDate>"+crypt.PBEncrypt(request.getTransDate(),key)+"</TransDate>" ;
				// Numbers go through String.valueOf before encryption, e.g. an amount of 1500
				// becomes "1500.0", which Double.parseDouble in renderRequest reads back as the
				// same value.
				xmlStr = xmlStr + "<Amount>"+crypt.PBEncrypt(String.valueOf(request.getTransAmount()),key)+"</Amount>" ;
				// A null fee category passes String.valueOf as the text "null" and is read back as
				// that text.
				xmlStr = xmlStr + "<FeeCategory>"+crypt.PBEncrypt(String.valueOf(request.getFeeCategory()),key)+"</FeeCategory>" ;
				xmlStr = xmlStr + "<Fee>"+crypt.PBEncrypt(String.valueOf(request.getFee()),key)+"</Fee>" ;
				xmlStr = xmlStr + "<OtherReference>"+crypt.PBEncrypt(request.getOtherReference(),key)+"</OtherReference>";
				xmlStr = xmlStr + "<ClientIp>"+crypt.PBEncrypt(request.getClientIp(),key)+"</ClientIp>";
				xmlStr = xmlStr + "<ChannelId>"+crypt.PBEncrypt(request.getChannelId(),key)+"</ChannelId>" ;
				// trim drops leading and trailing blanks, e.g. " ABC " is sent as "ABC".
				xmlStr = xmlStr + "<Currency>"+crypt.PBEncrypt(request.getCurrency().trim(),key)+"</Currency>" ;
				// Custom is not encrypted; escaping keeps characters such as < from opening a tag,
				// and a null value is sent as the text "null".
				xmlStr = xmlStr + "<Custom>"+escapeXml(request.getXmlString())+"</Custom>";
				xmlStr = xmlStr + "<Mac>"+escapeXml(request.getMac())+"</Mac>";
				xmlStr = xmlStr + "<AquirerId>"+crypt.PBEncrypt(request.getAquirerId(),key)+"</AquirerId>";
				xmlStr = xmlStr + "<BillerId>"+crypt.PBEncrypt(request.getBillerId(),key)+"</BillerId>" ;
				xmlStr = xmlStr + "</Transaction>" ;
		xmlStr = xmlStr + "</AutoRequest>";
		System.out.println(xmlStr);
		
		try {
			// Encodes the markup as application/x-www-form-urlencoded text, e.g. "<Amount>"
			// becomes "%3CAmount%3E" and a space becomes "+", so the receiver must decode it
			// before parsing. UTF-8 is always supported by the Java platform, so the catch does
			// not run in practice.
			xmlStr = URLEncoder.encode(xmlStr,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return xmlStr;
	}
	/**
	 * Writes a Recharge as <Recharge>, encrypting every field with key except Quantity, which
	 * renderRecharge parses without decryption. No Vouchers tag is written here, though
	 * renderRecharge reads one.
	 */
	public String getXMLRequest(Recharge request,String key){
		PBEncryptor crypt = new PBEncryptor();
		String xmlStr="";
		xmlStr = xmlStr + "<Recharge>";
		xmlStr = xmlStr + "<Command>"+crypt.PBEncrypt(request.getCommand(),key)+"</Command>" ;
		xmlStr = xmlStr + "<Reference>"+crypt.PBEncrypt(request.getReference(),key)+"</Reference>" ;
		xmlStr = xmlStr + "<Network>"+crypt.PBEncrypt(request.getNetwork(),key)+"</Network>" ;
		xmlStr = xmlStr + "<Unit>"+crypt.PBEncrypt(request.getUnit(),key)+"</Unit>" ;
		xmlStr = xmlStr + "<TargetPhone>"+crypt.PBEncrypt(request.getTargetPhone(),key)+"</TargetPhone>" ;
		xmlStr = xmlStr + "<StockOwner>"+crypt.PBEncrypt(request.getStockOwner(),key)+"</StockOwner>" ;
		// The int is appended as decimal digits, e.g. 3 gives <Quantity>3</Quantity>, so it needs
		// no escaping.
		xmlStr = xmlStr + "<Quantity>"+request.getQuantity()+"</Quantity>" ;
		xmlStr = xmlStr + "</Recharge>";

		try {
			xmlStr = URLEncoder.encode(xmlStr,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return xmlStr;
	}
	
	/**
	 * Writes a VCardRequest as <VCardRequest>. The <Command> tag carries getRequestType, which
	 * renderVCard stores through setCommand. Custom and Status are escaped but not encrypted, and
	 * CardBalance is plain, matching how renderVCard reads them.
	 */
	public String getXMLRequest(VCardRequest request,String key){
		PBEncryptor crypt = new PBEncryptor();
		String xmlStr="";
		xmlStr = xmlStr + "<VCardRequest>";
		xmlStr = xmlStr + "<Command>"+crypt.PBEncrypt(request.getRequestType(),key)+"</Command>" ;
		xmlStr = xmlStr + "<AccountNumber>"+crypt.PBEncrypt(request.getAccountNumber(),key)+"</AccountNumber>" ;
		xmlStr = xmlStr + "<MobileNumber>"+crypt.PBEncrypt(request.getMobileNumber(),key)+"</MobileNumber>" ;
		xmlStr = xmlStr + "<FirstName>"+crypt.PBEncrypt(request.getFirstName(),key)+"</FirstName>" ;
		xmlStr = xmlStr + "<LastName>"+crypt.PBEncrypt(request.getLastName(),key)+"</LastName>" ;
		xmlStr = xmlStr + "<ControlId>"+crypt.PBEncrypt(request.getControlId(),key)+"</ControlId>" ;
		xmlStr = xmlStr + "<AgentId>"+crypt.PBEncrypt(request.getAgentId(),key)+"</AgentId>" ;
		xmlStr = xmlStr + "<SchemeCode>"+crypt.PBEncrypt(request.getSchemeCode(),key)+"</SchemeCode>";
		xmlStr = xmlStr + "<CardPin>"+crypt.PBEncrypt(request.getCardPin(),key)+"</CardPin>";
		xmlStr = xmlStr + "<Custom>"+escapeXml(request.getCustomString())+"</Custom>";
		xmlStr = xmlStr + "<Status>"+escapeXml(request.getStatus())+"</Status>";
		// The double is concatenated as text, e.g. 250.5 gives "250.5", which renderVCard parses
		// back with Double.parseDouble.
		xmlStr = xmlStr + "<CardBalance>"+request.getCardBalance()+"</CardBalance>";
		xmlStr = xmlStr + "<OtherReference>"+crypt.PBEncrypt(request.getOtherReference(),key)+"</OtherReference>";
		xmlStr = xmlStr + "</VCardRequest>";

		try {
			xmlStr = URLEncoder.encode(xmlStr,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return xmlStr;
	}


	/**
	 * Fills a new Recharge from XML shaped like the output of getXMLRequest(Recharge). Each tag
	 * has its own try block, so a missing, empty or undecryptable tag leaves just that field at
	 * its default, and a document that does not parse yields a Recharge with nothing set.
	 */
	public Recharge renderRecharge(String xmlString,String key) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Document document = null;
		Recharge recharge = new Recharge();
		PBEncryptor crypt = new PBEncryptor();

		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			document = db.parse(new ByteArrayInputStream(xmlString.getBytes()));
			document.getDocumentElement().normalize();
			//Get Reference
			try {
				NodeList node = document.getElementsByTagName("Reference");
				Element Reference = (Element)node.item(0);
				NodeList reference = Reference.getChildNodes();
				recharge.setReference(crypt.PBDecrypt(reference.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}

			//Get Network
			try {
				NodeList node = document.getElementsByTagName("Network");
				Element Network = (Element)node.item(0);
				NodeList network = Network.getChildNodes();
				recharge.setNetwork(crypt.PBDecrypt(network.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			//Get Unit
			try {
				NodeList node = document.getElementsByTagName("Unit");
				Element Unit = (Element)node.item(0);
				NodeList unit = Unit.getChildNodes();
				recharge.setUnit(crypt.PBDecrypt(unit.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			//Get TargetPhone
			try {
				NodeList node = document.getElementsByTagName("TargetPhone");
				Element TargetPhone = (Element)node.item(0);
				NodeList targetPhone = TargetPhone.getChildNodes();
				recharge.setTargetPhone(crypt.PBDecrypt(targetPhone.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			//StockOwner
			try {
				NodeList node = document.getElementsByTagName("StockOwner");
				Element StockOwner = (Element)node.item(0);
				NodeList stockOwner = StockOwner.getChildNodes();
				recharge.setStockOwner(crypt.PBDecrypt(stockOwner.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}

			try {
				NodeList node = document.getElementsByTagName("Quantity");
				Element Quantity = (Element)node.item(0);
				NodeList quantity = Quantity.getChildNodes();
				// Quantity is plain, as written; text such as "3.0" or "x" fails Integer.parseInt
				// and leaves the quantity unset.
				recharge.setQuantity(Integer.parseInt(quantity.item(0).getNodeValue()));
			} catch (Exception e) {

			}

			try {
				NodeList node = document.getElementsByTagName("Command");
				Element Command = (Element)node.item(0);
				NodeList command = Command.getChildNodes();
				recharge.setCommand(crypt.PBDecrypt(command.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			try {
				NodeList node = document.getElementsByTagName("Vouchers");
				Element Vouchers = (Element)node.item(0);
				NodeList vouchers = Vouchers.getChildNodes();
				// Vouchers is read as plain text, not decrypted, and is not among the tags written
				// by getXMLRequest(Recharge).
				recharge.setVouchers(vouchers.item(0).getNodeValue());
			} catch (Exception e) {

			}

		} catch (Exception e) {

		}
		return recharge;
	}

	/**
	 * Fills a new VCardRequest from XML, decrypting most tags with key and skipping absent or
	 * malformed tags one by one as renderRequest does. It also reads CardNumber, CardExpiration
	 * and Response, which getXMLRequest(VCardRequest) does not write, so those fields are set only
	 * when the incoming XML carries them.
	 */
	public VCardRequest renderVCard(String xmlString,String key) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Document document = null;
		VCardRequest vcard = new VCardRequest();
		PBEncryptor crypt = new PBEncryptor();
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			document = db.parse(new ByteArrayInputStream(xmlString.getBytes()));
			document.getDocumentElement().normalize();
			//Get Command
			try {
				NodeList node = document.getElementsByTagName("Command");
				Element Command = (Element)node.item(0);
				NodeList command = Command.getChildNodes();
				vcard.setCommand(crypt.PBDecrypt(command.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			//Get Card Number
			try {
				NodeList node = document.getElementsByTagName("CardNumber");
				Element CardNumber = (Element)node.item(0);
				NodeList cardNumber = CardNumber.getChildNodes();
				vcard.setCardNumber(crypt.PBDecrypt(cardNumber.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}

			//Get Card Pin
			try {
				NodeList node = document.getElementsByTagName("CardPin");
				Element CardPin = (Element)node.item(0);
				NodeList cardPin = CardPin.getChildNodes();
				vcard.setCardPin(crypt.PBDecrypt(cardPin.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}

			//Get CardExpiration
			try {
				NodeList node = document.getElementsByTagName("CardExpiration");
				Element CardExpiration = (Element)node.item(0);
				NodeList cardExpiration = CardExpiration.getChildNodes();
				vcard.setCardExpiration(crypt.PBDecrypt(cardExpiration.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			//Get FirstName
			try {
				NodeList node = document.getElementsByTagName("FirstName");
				Element FirstName = (Element)node.item(0);
				NodeList firstName = FirstName.getChildNodes();
				vcard.setFirstName(crypt.PBDecrypt(firstName.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			//Get LastName
			try {
				NodeList node = document.getElementsByTagName("LastName");
				Element LastName = (Element)node.item(0);
				NodeList lastName = LastName.getChildNodes();
				vcard.setLastName(crypt.PBDecrypt(lastName.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			//Get Account Number
			try {
				NodeList node = document.getElementsByTagName("AccountNumber");
				Element AccountNumber = (Element)node.item(0);
				NodeList accountNumber = AccountNumber.getChildNodes();
				vcard.setAccountNumber(crypt.PBDecrypt(accountNumber.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			//Get Mobile Number
			try {
				NodeList node = document.getElementsByTagName("MobileNumber");
				Element MobileNumber = (Element)node.item(0);
				NodeList mobileNumber = MobileNumber.getChildNodes();
				vcard.setMobileNumber(crypt.PBDecrypt(mobileNumber.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			//Get Control Id
			try {
				NodeList node = document.getElementsByTagName("ControlId");
				Element ControlId = (Element)node.item(0);
				NodeList controlId = ControlId.getChildNodes();
				vcard.setControlId(crypt.PBDecrypt(controlId.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			//Get AgentId
			try {
				NodeList node = document.getElementsByTagName("AgentId");
				Element AgentId = (Element)node.item(0);
				NodeList agentId = AgentId.getChildNodes();
				vcard.setAgentId(crypt.PBDecrypt(agentId.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			//Get SchemeCode
			try {
				NodeList node = document.getElementsByTagName("SchemeCode");
				Element SchemeCode = (Element)node.item(0);
				NodeList schemeCode = SchemeCode.getChildNodes();
				vcard.setSchemeCode(crypt.PBDecrypt(schemeCode.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			//Get OtherReference
			try {
				NodeList node = document.getElementsByTagName("OtherReference");
				Element OtherReference = (Element)node.item(0);
				NodeList otherReference = OtherReference.getChildNodes();
				vcard.setOtherReference(crypt.PBDecrypt(otherReference.item(0).getNodeValue(),key));
			} catch (Exception e) {

			}
			//Get Response
			try {
				NodeList node = document.getElementsByTagName("Response");
				Element Response = (Element)node.item(0);
				NodeList response = Response.getChildNodes();
				// Response is decrypted and then parsed as an int; non-numeric text leaves the
				// default.
				vcard.setResponse(Integer.parseInt(crypt.PBDecrypt(response.item(0).getNodeValue(),key)));
			} catch (Exception e) {

			}
			//Get Balance
			try {
				NodeList node = document.getElementsByTagName("CardBalance");
				Element CardBalance = (Element)node.item(0);
				NodeList cardBalance = CardBalance.getChildNodes();
				// CardBalance is plain, as the writer puts it. A value that is not a number
				// leaves the balance at its default.
				vcard.setCardBalance(Double.parseDouble(cardBalance.item(0).getNodeValue()));
			} catch (Exception e) {

			}
			//Get Status
			try {
				NodeList node = document.getElementsByTagName("Status");
				Element Status = (Element)node.item(0);
				NodeList status = Status.getChildNodes();
				// Status is plain, as the writer puts it.
				vcard.setStatus(status.item(0).getNodeValue());
			} catch (Exception e) {

			}
			//Get Custom
			try {
				NodeList node = document.getElementsByTagName("Custom");
				Element Custom = (Element)node.item(0);
				NodeList custom = Custom.getChildNodes();
				if(custom.item(0).getNodeValue()!=null){
					vcard.setCustomString(custom.item(0).getNodeValue());
				}
			} catch (Exception e) {
				System.out.println("Unable to get Custom Tag");
			}

		} catch (Exception e) {

		}
		return vcard;
	}


	/**
	 * Reads a Message with no key: each tag's text is taken as it stands, pairing with
	 * getXMLMessage, whose escaping the parser undoes. A document that does not parse returns a
	 * Message with nothing set.
	 */
	public Message renderMessage(String xmlString) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Document document = null;
		Message message = new Message();
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			document = db.parse(new ByteArrayInputStream(xmlString.getBytes()));
			document.getDocumentElement().normalize();

			//Get MessageOwner
			try {
				NodeList node = document.getElementsByTagName("MessageOwner");
				Element MessageOwner = (Element)node.item(0);
				NodeList messageOwner = MessageOwner.getChildNodes();
				message.setMessageOwner(messageOwner.item(0).getNodeValue());
			} catch (Exception e) {

			}

			//Get MessageId
			try {
				NodeList node = document.getElementsByTagName("MessageId");
				Element MessageId = (Element)node.item(0);
				NodeList messageId = MessageId.getChildNodes();
				message.setMessageId(messageId.item(0).getNodeValue());
			} catch (Exception e) {

			}
			//Get MessageHeader
			try {
				NodeList node = document.getElementsByTagName("MessageHeader");
				Element MessageHeader = (Element)node.item(0);
				NodeList messageHeader = MessageHeader.getChildNodes();
				message.setMessageHeader(messageHeader.item(0).getNodeValue());
			} catch (Exception e) {

			}
			//Get MessageFrom
			try {
				NodeList node = document.getElementsByTagName("MessageFrom");
				Element MessageFrom = (Element)node.item(0);
				NodeList messageFrom = MessageFrom.getChildNodes();
				message.setMessageFrom(messageFrom.item(0).getNodeValue());
			} catch (Exception e) {

			}
			//Get MessageBody
			try {
				NodeList node = document.getElementsByTagName("MessageBody");
				Element MessageBody = (Element)node.item(0);
				NodeList messageBody = MessageBody.getChildNodes();
				message.setMessageBody(messageBody.item(0).getNodeValue());
			} catch (Exception e) {

			}
			//Get MessageTo
			try {
				NodeList node = document.getElementsByTagName("MessageTo");
				Element MessageTo = (Element)node.item(0);
				NodeList messageTo = MessageTo.getChildNodes();
				message.setMessageTo(messageTo.item(0).getNodeValue());
			} catch (Exception e) {

			}
			//Get MessageType
			try {
				NodeList node = document.getElementsByTagName("MessageType");
				Element MessageType = (Element)node.item(0);
				NodeList messageType = MessageType.getChildNodes();
				message.setMessageType(messageType.item(0).getNodeValue());
			} catch (Exception e) {

			}

		} catch (Exception e) {

		}
		return message;
	}
	/**
	 * Writes a Message as <Message>, XML-escaping but not encrypting each field, then URL-encodes
	 * the result; a null field is sent as the text "null".
	 */
	public String getXMLMessage(Message message){

		String xmlStr="";
		xmlStr = xmlStr + "<Message>";
		xmlStr = xmlStr + "<MessageId>"+escapeXml(message.getMessageId())+"</MessageId>";
		xmlStr = xmlStr + "<MessageHeader>"+escapeXml(message.getMessageHeader())+"</MessageHeader>" ;
		xmlStr = xmlStr + "<MessageFrom>"+escapeXml(message.getMessageFrom())+"</MessageFrom>" ;
		xmlStr = xmlStr + "<MessageBody>"+escapeXml(message.getMessageBody())+"</MessageBody>" ;
		xmlStr = xmlStr + "<MessageTo>"+escapeXml(message.getMessageTo())+"</MessageTo>" ;
		xmlStr = xmlStr + "<MessageType>"+escapeXml(message.getMessageType())+"</MessageType>" ;
		xmlStr = xmlStr + "<MessageOwner>"+escapeXml(message.getMessageOwner())+"</MessageOwner>" ;
		xmlStr = xmlStr + "</Message>";
		try {
			xmlStr = URLEncoder.encode(xmlStr,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return xmlStr;
	}



	/**
	 * Reads an XResponse in which only Response is decrypted with key; Reference, Balance,
	 * Statement, Message and Custom are plain. Unlike the other readers, a parse failure prints
	 * its stack trace before the empty response is returned.
	 */
	public XResponse getResponse(String xmlString, String key){
		PBEncryptor crypt = new PBEncryptor();
		XResponse resp = new XResponse();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Document document = null;
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			document = db.parse(new ByteArrayInputStream(xmlString.getBytes()));
			document.getDocumentElement().normalize();
			try {
				NodeList node = document.getElementsByTagName("Reference");
				Element Reference = (Element)node.item(0);
				NodeList reference = Reference.getChildNodes();
				resp.setReference(reference.item(0).getNodeValue());
			} catch (Exception e) {

			}
			try {
				NodeList node = document.getElementsByTagName("Response");
				Element Response = (Element)node.item(0);
				NodeList response = Response.getChildNodes();
				// The decrypted text must be an integer, e.g. "0"; otherwise parseInt throws and
				// the response code keeps its default.
				resp.setResponse(Integer.parseInt(crypt.PBDecrypt(response.item(0).getNodeValue(),key)));
			} catch (Exception e) {

			}
			try {
				NodeList node = document.getElementsByTagName("Balance");
				Element Balance = (Element)node.item(0);
				NodeList balance = Balance.getChildNodes();
				// Balance is plain and parsed as a double; a value that is not a number leaves the
				// balance at its default.
				resp.setBalance(Double.parseDouble(balance.item(0).getNodeValue()));
			} catch (Exception e) {
			}

			try {
				NodeList node = document.getElementsByTagName("Statement");
				Element Statement = (Element)node.item(0);
				NodeList statement = Statement.getChildNodes();
				// String.valueOf turns a null node value into the text "null", e.g. when the first
				// child of <Statement> is an element.
				resp.setStatement(String.valueOf(statement.item(0).getNodeValue()));
			} catch (Exception e) {
			}

			try {
				// getElementsByTagName on the document includes the root, so if the root is itself
				// <Message>, item(0) is that root, and the message becomes the value of its first
				// child rather than the text of a nested <Message>.
				NodeList node = document.getElementsByTagName("Message");
				Element Message = (Element)node.item(0);
				NodeList message = Message.getChildNodes();
				resp.setMessage(message.item(0).getNodeValue());
			} catch (Exception e) {

			}
			try {
				NodeList node = document.getElementsByTagName("Custom");
				Element Custom = (Element)node.item(0);
				NodeList custom = Custom.getChildNodes();
				// Custom is stored as plain text, unescaped by the parser, with no decryption.
				resp.setCustomXml(custom.item(0).getNodeValue());
			} catch (Exception e) {

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resp;
	}



}
