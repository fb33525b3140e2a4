-- Voucher stock for the switch stand-in, so that TestRecharge can lock a voucher: provider MTN,
-- five free pins of unit 100, and a 5% discount for TestRecharge's stock owner (00000000) paying
-- with a card of the stand-in's card.bin. Loading it again puts these pins back in stock.
-- Load after the schema: mysql -h 127.0.0.1 -u root < stubs/stock.sql
REPLACE INTO rechargedb.r_provider (provider_id, provider_name) VALUES ('01', 'MTN');

REPLACE INTO rechargedb.R_PINS (PROVIDER_ID, PIN, PIN_VALUE, PIN_DENO, SERIAL) VALUES
	('01', '526018159083', 100, '100', 'MTN100-0001'),
	('01', '016613186091', 100, '100', 'MTN100-0002'),
	('01', '390996030824', 100, '100', 'MTN100-0003'),
	('01', '628194821993', 100, '100', 'MTN100-0004'),
	('01', '518190937865', 100, '100', 'MTN100-0005');

REPLACE INTO ecarddb.e_posdiscount (merchant_code, card_bin) VALUES ('00000000', '032888');
REPLACE INTO ecarddb.e_postopup_discount (merchant_code, provider, discount_value) VALUES ('00000000', 'MTN', 5);
