-- The tables and procedures that DataAccess and RechargeAccess use, for MariaDB.
-- Load with: mysql -h 127.0.0.1 -u root < src/main/resources/schema.sql

-- The alert tables; DataAccess uses the database its connection opens.
CREATE DATABASE IF NOT EXISTS alertdb;

CREATE TABLE IF NOT EXISTS alertdb.smsseq (
	seq BIGINT NOT NULL
);
INSERT INTO alertdb.smsseq (seq) SELECT 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM alertdb.smsseq);

CREATE TABLE IF NOT EXISTS alertdb.smsin (
	seqnumber BIGINT NOT NULL PRIMARY KEY,
	smsdate VARCHAR(20),
	sourceaddr VARCHAR(100),
	destaddr VARCHAR(100),
	messagetext VARCHAR(2000),
	nodeid INT,
	smskey VARCHAR(40),
	ctype VARCHAR(2),
	sentdate VARCHAR(20)
);

-- The voucher stock
CREATE DATABASE IF NOT EXISTS rechargedb;

CREATE TABLE IF NOT EXISTS rechargedb.r_provider (
	provider_id VARCHAR(10) NOT NULL PRIMARY KEY,
	provider_name VARCHAR(50) NOT NULL
);

CREATE TABLE IF NOT EXISTS rechargedb.R_PINS (
	PROVIDER_ID VARCHAR(10) NOT NULL,
	USERNAME VARCHAR(50),
	DISCOUNT DOUBLE,
	PIN VARCHAR(50) NOT NULL,
	PIN_VALUE DOUBLE NOT NULL,
	PIN_STATUS VARCHAR(10),
	PIN_USER VARCHAR(50),
	PIN_ISSUED DATETIME,
	BATCHID VARCHAR(20),
	VALID_DAY INT,
	SERIAL VARCHAR(50) NOT NULL PRIMARY KEY,
	PIN_EXPIRATION DATE,
	ORDER_NO VARCHAR(20),
	PIN_DENO VARCHAR(10) NOT NULL,
	SUBATCHID VARCHAR(20),
	TRANS_SOC VARCHAR(20),
	MERCHANT_CODE VARCHAR(20),
	TARGET_PHONE VARCHAR(20),
	CLOSED INT,
	UNIQUE_TRANSID VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS rechargedb.R_PINS_BOUGHT (
	PROVIDER_ID VARCHAR(10) NOT NULL,
	USERNAME VARCHAR(50),
	DISCOUNT DOUBLE,
	PIN VARCHAR(50) NOT NULL,
	PIN_VALUE DOUBLE NOT NULL,
	PIN_STATUS VARCHAR(10),
	PIN_USER VARCHAR(50),
	PIN_ISSUED DATETIME,
	BATCHID VARCHAR(20),
	VALID_DAY INT,
	SERIAL VARCHAR(50) NOT NULL,
	PIN_EXPIRATION DATE,
	ORDER_NO VARCHAR(20),
	PIN_DENO VARCHAR(10) NOT NULL,
	SUBATCHID VARCHAR(20),
	TRANS_SOC VARCHAR(20),
	MERCHANT_CODE VARCHAR(20),
	TARGET_PHONE VARCHAR(20),
	CLOSED INT,
	UNIQUE_TRANSID VARCHAR(50),
	ISSUER VARCHAR(50)
);

DELIMITER //

-- Locks up to quantity free pins of the provider and unit under uniqueId, records the phone and
-- owner on them, and returns the pins locked under uniqueId.
CREATE OR REPLACE PROCEDURE rechargedb.LockVoucher(uniqueId VARCHAR(50), providerId VARCHAR(10),
		quantity INT, pinUnit VARCHAR(10), targetPhone VARCHAR(20), owner VARCHAR(20))
BEGIN
	UPDATE rechargedb.R_PINS SET UNIQUE_TRANSID = uniqueId, TARGET_PHONE = targetPhone, MERCHANT_CODE = owner
		WHERE PROVIDER_ID = providerId AND PIN_DENO = pinUnit AND UNIQUE_TRANSID IS NULL
		LIMIT quantity;
	SELECT SERIAL, PIN, PIN_VALUE FROM rechargedb.R_PINS WHERE UNIQUE_TRANSID = uniqueId;
END //

-- Frees the pins locked under uniqueId again.
CREATE OR REPLACE PROCEDURE rechargedb.ResetLockVoucher(uniqueId VARCHAR(50), provider VARCHAR(50),
		targetPhone VARCHAR(20), owner VARCHAR(20))
BEGIN
	UPDATE rechargedb.R_PINS SET UNIQUE_TRANSID = NULL, TARGET_PHONE = NULL, MERCHANT_CODE = NULL
		WHERE UNIQUE_TRANSID = uniqueId;
END //

DELIMITER ;

-- The top-up discounts, by merchant, card BIN and provider name
CREATE DATABASE IF NOT EXISTS ecarddb;

CREATE TABLE IF NOT EXISTS ecarddb.e_posdiscount (
	merchant_code VARCHAR(20) NOT NULL,
	card_bin VARCHAR(10) NOT NULL,
	PRIMARY KEY (merchant_code, card_bin)
);

CREATE TABLE IF NOT EXISTS ecarddb.e_postopup_discount (
	merchant_code VARCHAR(20) NOT NULL,
	provider VARCHAR(50) NOT NULL,
	discount_value DOUBLE NOT NULL,
	PRIMARY KEY (merchant_code, provider)
);
