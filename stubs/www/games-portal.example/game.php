<html><body><h1>Game</h1><p>Tap to play.</p></body></html>
