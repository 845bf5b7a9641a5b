CREATE TABLE IF NOT EXISTS t_pmct_payitem (fid BIGINT, fcontattrid BIGINT);
CREATE TABLE IF NOT EXISTS t_pmct_conttype (fid BIGINT, fconattrid BIGINT);
CREATE TABLE IF NOT EXISTS t_pmct_payitem_conttype (fpkid BIGINT, fid BIGINT, fbasedataid BIGINT);
