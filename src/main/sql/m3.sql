-- The guide's database. The build makes assets/m3.sqlite from this file with sqlite3.
CREATE TABLE selection_guide_2011 (name_cas TEXT, synonym TEXT, IDLH TEXT, OEL TEXT,
  odor_threshold_ppm TEXT, respirator TEXT, comments TEXT);
INSERT INTO selection_guide_2011 VALUES
  ('Acetone' || char(10) || '67-64-1', 'Dimethyl ketone', '2500 ppm', '250 ppm', '62', 'OV', 'Eye and respiratory irritant.'),
  ('Ammonia' || char(10) || '7664-41-7', 'Anhydrous ammonia', '300 ppm', '25 ppm', '5', 'AM' || char(13) || char(10), 'Use ammonia cartridges.'),
  ('Benzene' || char(10) || '71-43-2', 'Benzol', '500 ppm', '0.5 ppm', '12', '(F)OV', 'Carcinogen: full facepiece.'),
  ('Chlorine' || char(10) || '7782-50-5', 'Molecular chlorine', '10 ppm', '0.5 ppm', '0.3', '(F)AG', 'Corrosive to eyes.'),
  ('Welding fume', 'Fume from arc welding', NULL, '5 mg/m3', NULL, 'N95', 'Check the base metal.'),
  ('Zinc oxide' || char(10) || '1314-13-2', 'Zinc white', '500 mg/m3', '2 mg/m3', NULL, 'PF10', 'Ask the technical service line.');

CREATE TABLE texts (text TEXT);
INSERT INTO texts VALUES ('<h3>Before you start</h3><p>This guide helps you choose a respirator for the chemicals you work with. It does not replace a hazard assessment, a medical evaluation or a fit test.</p><p>Tap Accept to agree to these terms and open the guide.</p>');

CREATE TABLE faq (question TEXT, answer TEXT);
INSERT INTO faq VALUES
  ('How often must a fit test be done?', 'At least once a year, and whenever the face or the respirator changes.'),
  ('Where can I learn more about fit testing?', 'Read the <a href="http://www.safety-contact.example/fit-testing">fit testing guide</a>.'),
  ('Can I wear a respirator with a beard?', 'Not a tight-fitting one: facial hair breaks the seal.');

CREATE TABLE product_data (SKU TEXT, universal_product_code TEXT, product_style TEXT,
  next_level_sort TEXT, "3m_product_number" TEXT, section_header TEXT, marketplace_formal_name TEXT,
  marketplace_product_short_description TEXT, mobile_site_url TEXT, desktop_url TEXT, main_photo TEXT);
INSERT INTO product_data VALUES
  ('70070612345', '00051131000011', 'Disposable', 'Particulate', '8210', 'N95 Particulate Respirators', 'Particulate Respirator 8210(TM), N95', 'Light disposable respirator for dusts and mists.', 'http://products.example/m/8210', 'http://products.example/8210', '8210'),
  ('70070612346', '00051131000012', 'Disposable', 'Valved', '8511', 'N95 Valved Respirators', 'Valved Respirator 8511, N95', 'Exhalation valve for cooler comfort.', '', 'http://products.example/8511', '8511'),
  ('70070612347', '00051131000013', 'Disposable', 'Particulate', '8233', 'N100 Particulate Respirators', 'Particulate Respirator 8233, N100', 'Highest disposable filter class.', NULL, NULL, '8233'),
  ('70070612348', '00051131000014', 'PAPR', 'Belt-mounted', 'GVP-1', 'Belt PAPR Systems', 'Powered Air Purifying Respirator GVP-1(TM)', 'Belt-mounted blower with a tight-fitting facepiece.', 'http://products.example/m/gvp-1', 'http://products.example/gvp-1', 'GVP-1'),
  ('70070612349', '00051131000015', 'PAPR', 'Helmet', 'TR-600', 'Helmet PAPR Systems', 'Powered Air Purifying Respirator TR-600', 'Blower with a loose-fitting helmet.', NULL, NULL, 'TR-600'),
  ('70070612350', '00051131000016', 'Reusable', 'Half facepiece', '6200', 'Half Facepiece Respirators', 'Half Facepiece Reusable Respirator 6200', 'Takes cartridges and filters of the 6000 series.', 'http://products.example/m/6200', 'http://products.example/6200', '6200'),
  ('70070612351', '00051131000017', 'Reusable', 'Full facepiece', '6800', 'Full Facepiece Respirators', 'Full Facepiece Reusable Respirator 6800(TM)', 'Wide view and eye protection.', '', NULL, '6800'),
  ('70070612352', '00051131000018', 'Reusable', 'Painter''s kit', '6211', 'Painter''s Kits', 'Painter''s Respirator Kit 6211', 'Half facepiece with organic vapor cartridges and prefilters.', NULL, NULL, '6211');

CREATE TABLE tests (step_index INTEGER, step_index_name TEXT, step_type TEXT, step_html TEXT,
  step_timer_seconds TEXT, step_photo_index TEXT);
INSERT INTO tests VALUES
  (2, '2', 'fit', '<p>Breathe normally.</p>', '60', '2'),
  (1, '1', 'fit', '<p>Put on the respirator and the hood, then have the subject breathe through the mouth.</p>', '0', '1'),
  (3, '3', 'fit', '<p>Breathe deeply and slowly.</p>', '75', '3'),
  (4, '4', 'fit', '<p>The test is done. Record the result.</p>', '0', '4'),
  (1, '1', 'sensitivity', '<p>Put on the hood without a respirator.</p>', '0', '5'),
  (2, '2', 'sensitivity', '<p>Spray the sensitivity solution into the hood and count the squeezes.</p>', '30', '6'),
  (3, '3', 'sensitivity', '<p>Note the number of squeezes for the fit test.</p>', '0', '7');
