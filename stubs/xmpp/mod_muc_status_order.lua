-- Part of the XMPP server's side for tests: Smack 4.0.7 keeps only the last <status/> of a MUC
-- presence, and prosody sends 201 (room created) and 307 (kicked) before 110 (self). This puts
-- the informational codes first, adding and removing none, so Smack sees the others.
local xmlns_muc_user = "http://jabber.org/protocol/muc#user";
local informational = { ["100"] = true, ["101"] = true, ["102"] = true, ["103"] = true, ["104"] = true,
	["110"] = true, ["170"] = true, ["171"] = true, ["172"] = true, ["173"] = true, ["174"] = true };

module:hook("presence/full", function (event)
	local x = event.stanza:get_child("x", xmlns_muc_user);
	if not x then return; end
	local first, last = {}, {};
	x:maptags(function (tag)
		if tag.name == "status" then
			table.insert(informational[tag.attr.code] and first or last, tag);
			return nil;
		end
		return tag;
	end);
	for _, tag in ipairs(first) do x:add_child(tag); end
	for _, tag in ipairs(last) do x:add_child(tag); end
end, 1000);
