/*
 * Reads and moves voucher stock through a caller-owned Connection that is never closed here.
 * getVouchers resolves the provider name to an id, locks pins under uniqueId with the LockVoucher
 * procedure, and prices each pin with a per-merchant discount. After locking, either sold moves
 * the pins from R_PINS to R_PINS_BOUGHT in a single transaction, or release hands them back
 * through ResetLockVoucher. Each query method closes its own result set and statements.
 */
package com.velsalin.http.topup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class RechargeAccess {

	public RechargeAccess() {
	}

	// Closes what a lookup opened; either may be null
	private void close(ResultSet rs, Statement stmt){
		try {
			if (rs != null) rs.close();
			if (stmt != null) stmt.close();
		} catch (SQLException e){
			e.printStackTrace();
		}
	}

	
	/**
	 * Returns the provider_id for the trimmed name. It returns "" when no row matches or on any
	 * exception, including a null name.
	 */
	private String getProvider(Connection con, String vprovider){
		ResultSet rs = null;
		PreparedStatement stmt = null;
		
		String pcode="";
		String sql = "select provider_id from rechargedb..r_provider where provider_name = ?";
		
		try {
			System.out.println(sql);
			stmt = con.prepareStatement(sql);
			stmt.setString(1, vprovider.trim());
			rs=stmt.executeQuery();
			
			if (rs.next()){
				pcode=rs.getString(1);
				System.out.println("Provider::"+pcode);
			}
			
		} catch (Exception ee){
			ee.printStackTrace();
		} finally {
			close(rs, stmt);
		}
		
		return pcode;
	}
	
	
	/**
	 * Vouchers come back from the LockVoucher procedure. Any exception releases the pins locked
	 * under uniqueId and yields an empty list instead of propagating.
	 */
	public  List getVouchers(
			Connection con, 
			String uniqueId, 
			String cardBin, 
			String provider, 
			String pinUnit, 
			int quantity, 
			String targetPhone, 
			String owner){
		
		ArrayList array = new ArrayList();
		
		ResultSet rs = null;
		PreparedStatement stmt = null;
		
		System.out.println("Provider Name:"+provider);
		
		// This lookup catches its own errors, so a failure here passes "" to LockVoucher instead
		// of reaching the catch below.
		String providerId = getProvider(con,provider);

		System.out.println("Provider Id:"+providerId);
		
		String sql = "exec rechargedb..LockVoucher ?,?,?,?,?,?";
		
		try {
			System.out.println(sql);
			Voucher v;
			stmt = con.prepareStatement(sql);
			stmt.setString(1, uniqueId);
			stmt.setString(2, providerId);
			stmt.setInt(3, quantity);
			stmt.setString(4, pinUnit);
			stmt.setString(5, targetPhone);
			stmt.setString(6, owner);
			rs=stmt.executeQuery();
			
			while (rs.next()){
				
				// The lookup uses the provider name, the card bin and the owner as merchant code.
				// It runs once per returned row with the same arguments each time.
				double disc = getDiscount(con,provider,cardBin,owner);
				
				double pinValue = rs.getDouble("PIN_VALUE");
				// disc is a percentage. For example, pinValue 100 and disc 5 give 100 -
				// (100*5)/100 = 95.
				double discountValue = pinValue-((pinValue*disc)/100);
								
				v = new Voucher();
				v.setSerial(rs.getString("SERIAL"));
				v.setPin(rs.getString("PIN"));
				v.setPinvalue(pinValue);
				v.setDiscounted(discountValue);
				
				array.add(v);
			}
			
			// The finally block still closes rs and stmt after this return.
			return array;
			
		} catch (Exception ee){
			ee.printStackTrace();
			// Pins already locked go back to the stock, so none is sold without being handed out
			array.clear();
			release(con, uniqueId, provider, targetPhone, owner);
		} finally {
			close(rs, stmt);
		}
		
		return array;
	}
	
	
	/**
	 * Returns the discount_value of the first row where the card bin's merchant in e_posdiscount
	 * matches the merchant and provider in e_postopup_discount. On any exception it returns 0.
	 */
	private double getDiscount(Connection con, String provider, String cardBin, String merchantCode){
	
		ResultSet rs = null;
		PreparedStatement stmt = null;
		double discount = 0;
		
		String sql = "select b.discount_value from ecarddb..e_posdiscount a, ecarddb..e_postopup_discount b " + 
					   "where a.merchant_code = b.merchant_code " +
					   "and b.merchant_code = ? " +
					   "and b.provider = ? " +
					   "and a.card_bin = ?";
		
		try {
			System.out.println(sql);
			
			stmt = con.prepareStatement(sql);
			stmt.setString(1, merchantCode);
			stmt.setString(2, provider);
			stmt.setString(3, cardBin);
			rs=stmt.executeQuery();
			
			// No matching row leaves the discount at zero
			
			if (rs.next()){
				discount = rs.getDouble(1);
			}			
		} catch (Exception ee){
			ee.printStackTrace();
		} finally {
			close(rs, stmt);
		}
		
		return discount;
	
	}
	
	public  int release(Connection con, String uniqueId, String provider, String targetPhone, String owner){
		
		
		// Stays -1 if preparing or running ResetLockVoucher throws. Otherwise it holds the update
		// count the procedure reports.
		int ret = -1;
		PreparedStatement ps = null;
		
		String sql = "exec rechargedb..ResetLockVoucher ?,?,?,?";
		
		try {
			System.out.println(sql);
			ps = con.prepareStatement(sql);
			ps.setString(1, uniqueId);
			ps.setString(2, provider);
			ps.setString(3, targetPhone);
			ps.setString(4, owner);
			ret = ps.executeUpdate();
			
			
		} catch (Exception ee){
			ee.printStackTrace();
		} finally {
			close(null, ps);
		}
		
		return ret;
		
	}
	
	
	// Moves the locked pins of a transaction into R_PINS_BOUGHT, then removes them from R_PINS
	public int sold(Connection con, String uniqueId, String owner){
		PreparedStatement ps1=null;
		PreparedStatement ps2=null;
		
		int result=0;
		String sql;
		// Saved so the finally block can restore the caller's setting. If getAutoCommit itself
		// throws, the value true is what gets restored.
		boolean autoCommit = true;
				
		try {
			autoCommit = con.getAutoCommit();
			con.setAutoCommit(false);
		
			sql = "INSERT INTO rechargedb..R_PINS_BOUGHT (" + 
			"PROVIDER_ID,USERNAME,DISCOUNT,PIN,PIN_VALUE," + 
			"PIN_STATUS,PIN_USER,PIN_ISSUED,BATCHID,VALID_DAY," + 
			"SERIAL,PIN_EXPIRATION,ORDER_NO,PIN_DENO,SUBATCHID," +
			"TRANS_SOC,MERCHANT_CODE,TARGET_PHONE,CLOSED,UNIQUE_TRANSID,ISSUER" + 
			") SELECT " + 
			"PROVIDER_ID,USERNAME,DISCOUNT,PIN,PIN_VALUE," + 
			"PIN_STATUS,PIN_USER,PIN_ISSUED,BATCHID,VALID_DAY," + 
			"SERIAL,PIN_EXPIRATION,ORDER_NO,PIN_DENO,SUBATCHID," + 
			"TRANS_SOC,MERCHANT_CODE,TARGET_PHONE,CLOSED,UNIQUE_TRANSID," +
			"? FROM rechargedb..R_PINS WHERE UNIQUE_TRANSID = ?";
			
			System.out.println(sql);
			
			ps1 = con.prepareStatement(sql);
			// The first placeholder sits in the SELECT list, so the owner fills the ISSUER column
			// of every copied row.
			ps1.setString(1, owner);
			ps1.setString(2, uniqueId);
			
			result = ps1.executeUpdate();
			
			
			// The delete runs only when the insert copied at least one row. Both statements commit
			// together, or roll back together when either fails.
			if (result > 0){
				sql = "DELETE FROM rechargedb..R_PINS WHERE UNIQUE_TRANSID = ?";
				
				System.out.println(sql);
				
				ps2 = con.prepareStatement(sql);
				ps2.setString(1, uniqueId);
				// From here the result is the delete count. For example, 3 rows copied and 3
				// deleted return 3, while 0 rows copied return 0 with no delete.
				result=0;
				result = ps2.executeUpdate();			
				
			}
			// Commits even when nothing was copied.
			con.commit();
								
		} catch (SQLException e){
			e.printStackTrace();
			// Any SQLException yields 0 after the rollback. Other exceptions are not caught here,
			// but the finally block still runs.
			result = 0;
			try {
				con.rollback();
			} catch (SQLException ee){
				ee.printStackTrace();
			}
		} finally {
			try {
				con.setAutoCommit(autoCommit);
				if (ps1 != null) ps1.close();
				if (ps2 != null) ps2.close();
			} catch (SQLException e){
				e.printStackTrace();
			}
		}
			
		return result;
		
	}

	
	
}
