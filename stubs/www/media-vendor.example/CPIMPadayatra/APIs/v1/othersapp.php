{"data": [
  {"title": "Daily Quotes", "package": "com.example.quotes", "image": "http://media-vendor.example/CPIMPadayatra/APIs/v1/icons/quotes.png"},
  {"title": "Festival Frames", "package": "com.example.frames", "image": "http://media-vendor.example/CPIMPadayatra/APIs/v1/icons/frames.png"},
  {"title": "Recipe Book", "package": "com.example.recipes", "image": "http://media-vendor.example/CPIMPadayatra/APIs/v1/icons/recipes.png"},
  {"title": "Word Puzzle", "package": "com.example.puzzle", "image": "http://media-vendor.example/CPIMPadayatra/APIs/v1/icons/puzzle.png"},
  {"title": "Travel Guide", "package": "com.example.travel", "image": "http://media-vendor.example/CPIMPadayatra/APIs/v1/icons/travel.png"}
]}
