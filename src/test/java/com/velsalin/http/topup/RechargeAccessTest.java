/*
 * Exercises RechargeAccess against a live MariaDB: locking free PINs for a transaction at the
 * merchant's discount, releasing them, moving them to R_PINS_BOUGHT, and closing every statement
 * it opens. Before each test, makeStock creates under a fresh id one provider, three PINs of value
 * 100 and a discount of 5 for merchant id+'M'. After each test, dropStock deletes them, bought
 * PINs included.
 */
package com.velsalin.http.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import tsql.TSqlConnection;

public class RechargeAccessTest {
	// Each run makes its own provider, pins and discount under this id
	private final String id = "T" + (System.nanoTime() % 100000000);
	private final RechargeAccess access = new RechargeAccess();
	private Connection con;

	private PreparedStatement prepare(String sql, Object... values) throws Exception {
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i]);
		}
		return ps;
	}

	private int exec(String sql, Object... values) throws Exception {
		return prepare(sql, values).executeUpdate();
	}

	private int count(String sql, Object... values) throws Exception {
		ResultSet rs = prepare(sql, values).executeQuery();
		rs.next();
		return rs.getInt(1);
	}

	@Before
	public void makeStock() throws Exception {
		con = TSqlConnection.connect("jdbc:mariadb://127.0.0.1:3306/rechargedb", "root", "");
		exec("insert into rechargedb..r_provider (provider_id, provider_name) values (?, ?)", id, id + "NET");
		for (int i = 1; i <= 3; i++) {
			// PIN k gets serial id+'Sk', so a voucher's serial can be checked against its PIN's
			// last digit.
			exec("insert into rechargedb..R_PINS (PROVIDER_ID, PIN, PIN_VALUE, PIN_DENO, SERIAL) values (?, ?, 100, '100', ?)", id, "PIN" + i, id + "S" + i);
		}
		exec("insert into ecarddb..e_posdiscount (merchant_code, card_bin) values (?, '032888')", id + "M");
		exec("insert into ecarddb..e_postopup_discount (merchant_code, provider, discount_value) values (?, ?, 5)", id + "M", id + "NET");
	}

	@After
	public void dropStock() throws Exception {
		exec("delete from rechargedb..R_PINS where PROVIDER_ID = ?", id);
		exec("delete from rechargedb..R_PINS_BOUGHT where PROVIDER_ID = ?", id);
		exec("delete from rechargedb..r_provider where provider_id = ?", id);
		exec("delete from ecarddb..e_posdiscount where merchant_code = ?", id + "M");
		exec("delete from ecarddb..e_postopup_discount where merchant_code = ?", id + "M");
		con.close();
	}

	@Test
	public void locksFreePinsAtTheDiscountedValue() {
		// Locks two of the three free PINs under transaction id+'R1'.
		List<?> vouchers = access.getVouchers(con, id + "R1", "032888", id + "NET", "100", 2, "08000000000", id + "M");
		assertEquals(2, vouchers.size());
		Voucher voucher = (Voucher) vouchers.get(0);
		// Whichever PIN was taken, its serial must be the one from the same row.
		assertEquals(id + "S" + voucher.getPin().substring(3), voucher.getSerial());
		assertEquals(100.0, voucher.getPinvalue(), 0);
		// 100 less the merchant's discount of 5 gives 95.
		assertEquals(95.0, voucher.getDiscounted(), 0);

		// No discount row for this merchant: the full value
		vouchers = access.getVouchers(con, id + "R2", "032888", id + "NET", "100", 2, "08000000000", id + "X");
		// Only one PIN is still free, so asking for 2 returns the 1 there is rather than none.
		assertEquals(1, vouchers.size());
		assertEquals(100.0, ((Voucher) vouchers.get(0)).getDiscounted(), 0);

		// All three PINs are now locked, so the result is an empty list.
		assertEquals(0, access.getVouchers(con, id + "R3", "032888", id + "NET", "100", 1, "08000000000", id + "M").size());
	}

	@Test
	public void releaseFreesTheLockedPins() {
		access.getVouchers(con, id + "R1", "032888", id + "NET", "100", 3, "08000000000", id + "M");
		access.release(con, id + "R1", id + "NET", "08000000000", id + "M");
		// Release with the lock's transaction and provider frees all three PINs, so a new
		// transaction can lock 3 again.
		assertEquals(3, access.getVouchers(con, id + "R2", "032888", id + "NET", "100", 3, "08000000000", id + "M").size());
	}

	@Test
	public void soldMovesTheLockedPinsToBought() throws Exception {
		access.getVouchers(con, id + "R1", "032888", id + "NET", "100", 2, "08000000000", id + "M");
		// sold returns how many PINs it moved and records the issuer on them.
		assertEquals(2, access.sold(con, id + "R1", "ISSUER1"));
		assertEquals(0, count("select count(*) from rechargedb..R_PINS where UNIQUE_TRANSID = ?", id + "R1"));
		// The PINs leave R_PINS and appear in R_PINS_BOUGHT under the same transaction id, so
		// dropStock must clear both tables.
		assertEquals(2, count("select count(*) from rechargedb..R_PINS_BOUGHT where UNIQUE_TRANSID = ? and ISSUER = 'ISSUER1'", id + "R1"));
	}

	@Test
	public void closesEveryStatementItOpens() throws Exception {
		List<Statement> opened = new ArrayList<>();
		Connection real = con;
		// The proxy passes each Connection call through to the real connection and records every
		// Statement returned, whether from createStatement, prepareStatement or prepareCall.
		Connection counted = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class }, (proxy, method, args) -> {
			Object result = method.invoke(real, args);
			if (result instanceof Statement) {
				opened.add((Statement) result);
			}
			return result;
		});
		access.getVouchers(counted, id + "R1", "032888", id + "NET", "100", 2, "08000000000", id + "M");
		access.release(counted, id + "R1", id + "NET", "08000000000", id + "M");
		access.getVouchers(counted, id + "R2", "032888", id + "NET", "100", 2, "08000000000", id + "M");
		access.sold(counted, id + "R2", "ISSUER1");
		// Every statement opened during lock, release, lock and sold must be closed by the time
		// those calls return.
		for (Statement statement : opened) {
			assertTrue(statement.isClosed());
		}
	}
}
